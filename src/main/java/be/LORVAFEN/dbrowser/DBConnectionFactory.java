/*
 * Holds one server's host, port and keep-alive, and opens a new DBConnection on every call. The
 * keep-alive is only stored and returned here, and the caller decides what to do with it.
 */
package be.LORVAFEN.dbrowser;

import be.LORVAFEN.client.DBConnection;

import java.sql.SQLException;

/**
 * Opens connections to one server, and tells how long a connection is kept between commands.
 */
class DBConnectionFactory {
    private final String host;
    private final int port;
    private final long connectionKeepAlive;

    /**
     * connectionKeepAlive is in milliseconds; below 1000 a connection is closed after each command.
     */
    DBConnectionFactory(String host, int port, long connectionKeepAlive) {
        this.host = host;
        this.port = port;
        this.connectionKeepAlive = connectionKeepAlive;
    }

    /**
     * Nothing here keeps or closes the connection it opens, so closing it is the caller's job. A
     * failed connect comes back as SQLException.
     */
    DBConnection getDBConnection() throws SQLException {
        return new DBConnection(host, port);
    }

    long getConnectionKeepAlive() {
        return connectionKeepAlive;
    }
}
