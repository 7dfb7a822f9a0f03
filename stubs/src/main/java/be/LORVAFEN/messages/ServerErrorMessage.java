// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
package be.LORVAFEN.messages;

/**
 * An error the server answered a command with: its type, its number and its text.
 */
public class ServerErrorMessage {
    private final int messageTypeID;
    private final int errorNumber;
    private final String originalExceptionMessage;

    public ServerErrorMessage(int messageTypeID, int errorNumber, String originalExceptionMessage) {
        this.messageTypeID = messageTypeID;
        this.errorNumber = errorNumber;
        this.originalExceptionMessage = originalExceptionMessage;
    }

    public int getMessageTypeID() {
        return messageTypeID;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getOriginalExceptionMessage() {
        return originalExceptionMessage;
    }
}
