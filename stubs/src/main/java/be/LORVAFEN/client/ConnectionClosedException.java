// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
package be.LORVAFEN.client;

/**
 * Thrown when the server dropped the connection a command was sent on.
 */
public class ConnectionClosedException extends Exception {
    public ConnectionClosedException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
