// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
// Commands are H2 SQL.
package be.LORVAFEN.client;

import be.LORVAFEN.messages.ServerErrorMessage;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;

/**
 * One transaction on a connection, ended by the command it runs.
 */
public class DBTransaction {
    private static final String INQUIRE = "INQUIRE ";
    private static final int CONSTRAINT_VIOLATION = 0x0c075124;
    private static final int RUNTIME_EXCEPTION = 0x59478261;

    private final Connection connection;

    DBTransaction(Connection connection) {
        this.connection = connection;
    }

    /**
     * Runs the command, without a leading "INQUIRE " that a statement follows, as one SQL statement
     * and commits. Returns the relation the statement gives, or null when it gives none. An
     * "INQUIRE " with nothing after it goes to the server as it is, which refuses it.
     */
    public Relation execDmlCommandAndEndTransaction(String command) throws ConnectionClosedException, ErrorMessageException {
        String sql = command.startsWith(INQUIRE) && command.length() > INQUIRE.length() ? command.substring(INQUIRE.length()) : command;
        try (Statement statement = connection.createStatement()) {
            Relation relation = statement.execute(sql) ? new Relation(statement.getResultSet()) : null;
            connection.commit();
            return relation;
        } catch (SQLNonTransientConnectionException ex) {
            throw new ConnectionClosedException(ex);
        } catch (SQLException ex) {
            try {
                connection.rollback();
            } catch (SQLException rollbackFailure) {
                ex.addSuppressed(rollbackFailure);
            }
            int messageTypeID = ex.getSQLState().startsWith("23") ? CONSTRAINT_VIOLATION : RUNTIME_EXCEPTION;
            throw new ErrorMessageException(new ServerErrorMessage(messageTypeID, ex.getErrorCode(), ex.getMessage()));
        }
    }
}
