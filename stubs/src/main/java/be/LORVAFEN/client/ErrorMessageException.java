// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
package be.LORVAFEN.client;

import be.LORVAFEN.messages.ServerErrorMessage;

/**
 * Thrown when the server answers a command with an error message.
 */
public class ErrorMessageException extends Exception {
    private final ServerErrorMessage serverErrorMessage;

    public ErrorMessageException(ServerErrorMessage serverErrorMessage) {
        super(serverErrorMessage.getOriginalExceptionMessage());
        this.serverErrorMessage = serverErrorMessage;
    }

    public ServerErrorMessage getServerErrorMessage() {
        return serverErrorMessage;
    }
}
