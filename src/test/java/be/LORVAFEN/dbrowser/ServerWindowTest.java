/*
 * Runs ServerWindow against an H2 TCP server that is started on a free port before each test and
 * stopped after it, with the in-memory database wiped. Each test builds a window through
 * newServerWindow and runs commands by setting the named command area and clicking the named
 * button on the event thread. It then reads the result tabs: the Fancy table comes first and the
 * Textual text last. The tests cover how success and errors are shown, connection reuse and
 * replacement, closing, rerunning from the history, nested relations with type-name headers, and
 * cutting of long text.
 */
package be.LORVAFEN.dbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console, run headless through ServerWindow as DBrowser builds it, against H2's TCP
 * server started in-process as the stand-in server.
 */
public class ServerWindowTest {
    private Server server;
    /**
     * Kept as a String because it goes into H2's server arguments as text and is parsed back only
     * for the factory.
     */
    private String port;

    @Before
    public void startServer() throws Exception {
        // Binding port 0 lets the operating system pick a free port; the socket is closed so that
        // H2 can bind the same number.
        try (ServerSocket freePort = new ServerSocket(0)) {
            port = String.valueOf(freePort.getLocalPort());
        }
        // -ifNotExists lets a remote connection create the database; H2's TCP server refuses to
        // create one remotely without it.
        server = Server.createTcpServer("-tcpPort", port, "-ifNotExists").start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The TCP server ran in this JVM, and DBConnection's URL sets DB_CLOSE_DELAY=-1, so the
        // in-memory database outlives the server. This embedded connection to it drops everything
        // the test created, so the next test starts empty.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:dbrowser", "sa", "")) {
            connection.createStatement().execute("DROP ALL OBJECTS");
        }
    }

    private ServerWindow newServerWindow(long keepAlive) {
        // Each call gives a new window with its own factory. 5000 keeps the connection between
        // commands, and 0, being below 1000, gives each command a fresh one.
        return new ServerWindow(null, "ALICE", new DBConnectionFactory("localhost", Integer.parseInt(port), keepAlive), false);
    }

    /**
     * Depth-first search by component name and class that returns the first match in child order,
     * or null. A caller that gets null fails later with NullPointerException.
     */
    private static <T extends Component> T find(Container container, String name, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName()) && type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void execute(final ServerWindow serverWindow, final String command) throws Exception {
        // invokeAndWait returns only after the click's listeners have finished on the event
        // thread. The assertions that follow rely on the command having run within that click.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(serverWindow, "jCommandTextArea", JTextArea.class).setText(command);
                find(serverWindow, "jExecuteButton", JButton.class).doClick();
            }
        });
    }

    private static JTabbedPane tabs(ServerWindow serverWindow) {
        return find(serverWindow, "jResultTabbedPane", JTabbedPane.class);
    }

    /** The text area of the textual tab, the last one. */
    private static JTextArea textual(ServerWindow serverWindow) {
        JTabbedPane tabs = tabs(serverWindow);
        // The title is checked first, so a missing or moved tab fails with a clear message rather
        // than a lookup error.
        assertEquals("Textual", tabs.getTitleAt(tabs.getTabCount() - 1));
        return find((Container) tabs.getComponentAt(tabs.getTabCount() - 1), "jTextArea1", JTextArea.class);
    }

    private static JTable fancyTable(ServerWindow serverWindow) {
        JTabbedPane tabs = tabs(serverWindow);
        assertEquals("Fancy", tabs.getTitleAt(0));
        // The Fancy tab is expected only when the command gives a relation, and then it is at
        // index 0.
        return find((Container) tabs.getComponentAt(0), "jTable1", JTable.class);
    }

    private static Object firstValue(ServerWindow serverWindow) {
        return fancyTable(serverWindow).getValueAt(0, 0);
    }

    @Test
    public void updateShowsOkAndInquiryShowsTheRelationAsTableAndText() throws Exception {
        ServerWindow serverWindow = newServerWindow(5000);
        execute(serverWindow, "create table E(D INT, N VARCHAR(10) PRIMARY KEY)");
        // DDL gives no relation, so only the textual tab is expected.
        assertEquals(1, tabs(serverWindow).getTabCount());
        assertEquals("OK", textual(serverWindow).getText());
        assertEquals(Color.black, textual(serverWindow).getForeground());

        execute(serverWindow, "INSERT INTO E VALUES (1,'a'),(2,'b')");
        execute(serverWindow, "SELECT * FROM E ORDER BY N");
        JTable table = fancyTable(serverWindow);
        assertEquals(2, table.getRowCount());
        assertEquals("N", table.getColumnName(1));
        assertEquals("b", table.getValueAt(1, 1));
        assertEquals(false, table.isCellEditable(0, 0));
        // A header line and then one line per tuple, with tabs between values, in the form
        // Relation.printValueWithoutTypeNames produces.
        assertEquals("D\tN\n1\ta\n2\tb", textual(serverWindow).getText());
    }

    @Test
    public void errorsShowInRed() throws Exception {
        ServerWindow serverWindow = newServerWindow(5000);
        execute(serverWindow, "CREATE TABLE K(N INT PRIMARY KEY)");
        execute(serverWindow, "INSERT INTO K VALUES (1)");
        execute(serverWindow, "INSERT INTO K VALUES (1)");
        JTextArea text = textual(serverWindow);
        // The expected text is the error kind, then H2's error code in parentheses (23505 for a
        // duplicate key), then H2's message.
        assertTrue(text.getText(), text.getText().startsWith("Constraint violation(23505)\nUnique index or primary key violation"));
        assertEquals(Color.red, text.getForeground());

        // With the server gone, the command fails on the connection itself, and the text is
        // expected to start with the simple class name of H2's exception.
        server.stop();
        execute(serverWindow, "SELECT 1");
        text = textual(serverWindow);
        assertTrue(text.getText(), text.getText().startsWith("JdbcSQLNonTransientConnectionException\nConnection is broken"));
        assertEquals(Color.red, text.getForeground());
    }

    @Test
    public void closedConnectionIsReplacedAndKeepAliveBelow1000ClosesIt() throws Exception {
        ServerWindow serverWindow = newServerWindow(5000);
        // SESSION_ID() identifies the server session, so equal results mean the same connection
        // was reused.
        execute(serverWindow, "SELECT SESSION_ID()");
        Object session = firstValue(serverWindow);
        execute(serverWindow, "SELECT SESSION_ID()");
        assertEquals(session, firstValue(serverWindow));

        server.stop();
        // The restart on the same port leaves the window's old connection broken, so a new session
        // id shows that the window replaced it.
        server = Server.createTcpServer("-tcpPort", port, "-ifNotExists").start();
        execute(serverWindow, "SELECT SESSION_ID()");
        assertNotEquals(session, firstValue(serverWindow));

        // With keep-alive 0 the connection is closed after each command, so two commands give two
        // different sessions.
        serverWindow = newServerWindow(0);
        execute(serverWindow, "SELECT SESSION_ID()");
        session = firstValue(serverWindow);
        execute(serverWindow, "SELECT SESSION_ID()");
        assertNotEquals(session, firstValue(serverWindow));
    }

    @Test
    public void closeClosesTheConnection() throws Exception {
        ServerWindow serverWindow = newServerWindow(5000);
        String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
        execute(serverWindow, sessions);
        Object before = firstValue(serverWindow);
        serverWindow.close();
        // before is a Long from the COUNT column, which is why it equals the boxed getLong value.
        // For example, 1 session before (the window's) and, after close, only this connection's,
        // so 1 again.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:dbrowser", "sa", "")) {
            ResultSet resultSet = connection.createStatement().executeQuery(sessions);
            resultSet.next();
            // This connection's session replaces the one closed.
            assertEquals(before, resultSet.getLong(1));
        }
    }

    @Test
    public void pickingAHistoryEntryRunsItAgain() throws Exception {
        final ServerWindow serverWindow = newServerWindow(5000);
        execute(serverWindow, "SELECT 'first' AS A");
        execute(serverWindow, "SELECT 'second' AS A");
        final JComboBox history = find(serverWindow, "jCommandHistoryComboBox", JComboBox.class);
        // The history lists the newest command first.
        assertEquals("SELECT 'second' AS A", history.getItemAt(0));
        assertEquals("SELECT 'first' AS A", history.getItemAt(1));
        int entries = history.getItemCount();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selecting the older entry is expected to copy it into the command area and run
                // it again. It should then move to the top without adding an entry.
                history.setSelectedIndex(1);
            }
        });
        assertEquals("SELECT 'first' AS A", find(serverWindow, "jCommandTextArea", JTextArea.class).getText());
        assertEquals("first", firstValue(serverWindow));
        assertEquals(entries, history.getItemCount());
        assertEquals("SELECT 'first' AS A", history.getItemAt(0));
    }

    @Test
    public void nestedRelationIsDrawnWholeAndTypeNamesReachAllHeaders() throws Exception {
        final ServerWindow serverWindow = newServerWindow(5000);
        execute(serverWindow, "CREATE TABLE G(D INT, N VARCHAR(10))");
        execute(serverWindow, "INSERT INTO G VALUES (1,'a'),(1,'b'),(1,'c')");
        // ARRAY_AGG gives an SQL array, which Relation turns into a nested relation whose columns
        // are INDEX and the value. That is why the value "c" is in column 1 and the first nested
        // header is INDEX.
        String query = "SELECT D, ARRAY_AGG(N ORDER BY N) AS NS FROM G GROUP BY D";
        execute(serverWindow, query);
        JTable table = fancyTable(serverWindow);
        Component cell = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
        JTable nested = find((Container) cell, "jTable1", JTable.class);
        assertEquals(3, nested.getRowCount());
        assertEquals("c", nested.getValueAt(2, 1));
        assertTrue(table.getRowHeight(0) >= cell.getPreferredSize().height);
        // Strictly taller than three rows plus the header, so the whole nested table fits without
        // scrolling.
        assertTrue(cell.getPreferredSize().height > 3 * nested.getRowHeight() + nested.getTableHeader().getPreferredSize().height);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                serverWindow.setShowTypeNames(true);
            }
        });
        // The header of the table already shown changes without running the query again.
        assertEquals("D (INTEGER)", table.getColumnModel().getColumn(0).getHeaderValue());
        cell = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
        nested = find((Container) cell, "jTable1", JTable.class);
        assertEquals("INDEX (BIGINT)", nested.getColumnModel().getColumn(0).getHeaderValue());

        // Running the query again checks that a new result picks up the flag that is currently
        // set.
        execute(serverWindow, query);
        assertEquals("D (INTEGER)", fancyTable(serverWindow).getColumnModel().getColumn(0).getHeaderValue());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                serverWindow.setShowTypeNames(false);
            }
        });
        assertEquals("D", fancyTable(serverWindow).getColumnModel().getColumn(0).getHeaderValue());
    }

    @Test
    public void longTextIsCutAndShownInRed() {
        StringBuilder text = new StringBuilder();
        // This builds 40000 characters, 4000 copies of ten digits, which is more than the
        // 32768-character limit.
        while (text.length() < 40000) {
            text.append("0123456789");
        }
        TextualResultPanel panel = new TextualResultPanel(text.toString(), Color.black);
        JTextArea textArea = find(panel, "jTextArea1", JTextArea.class);
        // The text is cut to its first 32768 characters and shown in red, even though black was
        // asked for.
        assertEquals(text.substring(0, 32768), textArea.getText());
        assertEquals(Color.red, textArea.getForeground());
    }
}
