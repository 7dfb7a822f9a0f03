// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
// It talks JDBC to H2's TCP server, the stand-in for the database server.
package be.LORVAFEN.client;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A connection to the server at host:port, on which transactions are started one after the other.
 */
public class DBConnection {
    private final Connection connection;

    public DBConnection(String host, int port) throws SQLException {
        connection = DriverManager.getConnection("jdbc:h2:tcp://" + host + ":" + port + "/mem:dbrowser;DB_CLOSE_DELAY=-1", "sa", "");
        connection.setAutoCommit(false);
    }

    /**
     * The stand-in runs every transaction as the connection's own user, so the arguments are not
     * used.
     */
    public DBTransaction startTransaction(String userID, boolean flag, String text, byte[] bytes, boolean otherFlag, TransactionMode transactionMode) {
        return new DBTransaction(connection);
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException ex) {
            // The connection is gone either way.
        }
    }
}
