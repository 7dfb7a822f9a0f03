/*
 * Runs a single-frame Swing Application Framework program. main passes the arguments to launch,
 * initialize stores them, and startup builds a DBConnectionFactory and one ServerWindow from them.
 * startup then shows the window in the main frame with a View menu whose checkbox switches type
 * names in headers. shutdown closes the window before the framework's own shutdown. Other classes
 * reach the shared CommandHistory through getApplication().
 */
package be.LORVAFEN.dbrowser;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application: one ServerWindow in the main frame, for the server named by the arguments
 * HOST PORT USERID KEEPALIVE, and a View menu.
 */
public class DBrowser extends SingleFrameApplication {
    /** Exists before startup, since ServerWindow reads it in initComponents. */
    private final CommandHistory commandHistory = new CommandHistory();
    private String[] args;
    private ServerWindow serverWindow;

    public static void main(String[] args) {
        launch(DBrowser.class, args);
    }

    static DBrowser getApplication() {
        return Application.getInstance(DBrowser.class);
    }

    CommandHistory getCommandHistory() {
        return commandHistory;
    }

    @Override
    protected void initialize(String[] args) {
        this.args = args;
    }

    /**
     * No connection is opened here: the ServerWindow opens one on the first command.
     */
    @Override
    protected void startup() {
        // The arguments are positional: args[0] is the host, args[1] the port, args[2] the user id
        // and args[3] the keep-alive in milliseconds. Fewer than four give
        // ArrayIndexOutOfBoundsException, and a non-numeric port or keep-alive gives
        // NumberFormatException, before any window exists.
        DBConnectionFactory dbConnectionFactory = new DBConnectionFactory(args[0], Integer.parseInt(args[1]), Long.parseLong(args[3]));
        serverWindow = new ServerWindow(null, args[2], dbConnectionFactory, false);

        // It is final so that the anonymous listener can read it. Each click passes the new
        // selection state to the window.
        final JCheckBoxMenuItem showTypeNamesMenuItem = new JCheckBoxMenuItem();
        showTypeNamesMenuItem.setName("showTypeNamesMenuItem"); // NOI18N
        showTypeNamesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serverWindow.setShowTypeNames(showTypeNamesMenuItem.isSelected());
            }
        });
        JMenu viewMenu = new JMenu();
        viewMenu.setName("viewMenu"); // NOI18N
        viewMenu.add(showTypeNamesMenuItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.setName("menuBar"); // NOI18N
        menuBar.add(viewMenu);

        FrameView mainView = getMainView();
        mainView.setComponent(serverWindow);
        mainView.setMenuBar(menuBar);
        show(mainView);
    }

    @Override
    protected void shutdown() {
        // Runs before super.shutdown(), so the window's connection is closed while the application
        // is still up.
        serverWindow.close();
        super.shutdown();
    }
}
