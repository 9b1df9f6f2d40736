package com.elrorio.ftpapplet;

/**
 * This class is dedicated for starting the transfer process.
 * It checks the login data of the <code>ConnectionProfile</code>,
 * connects the client and opens the initial directories.
 */
public class TransferStarter extends Thread {

    /** Internal javaFTP client with all its goodies. */
    private FtpClientContext client;

    /** User name used to login. */
    private String loginName;

    /** Path used for initial directory on remote filesystem. */
    private String initialPath;

    /** Value passed to the file transfer before listing, then cleared. */
    private String targetPath;

    /** Applet parameters. */
    private AppletParameters connectionSettings;

    /** Connection parameters like host, username. */
    private ConnectionProfile session;

    /** Stop flag; not read by this thread. */
    private boolean stopped = false;

    /** Common strings. */
    private static final String keys[] = {"", "", "", "", ""};

    /**
     * Default constructor - acts as a medium to initialize our
     * client using the values set in the profile.
     *
     * @param client applet's internal ftp client
     */
    public TransferStarter(FtpClientContext client) {
        this.client = client;
        session = client.getConnectionProfile();
        connectionSettings = client.getAppletParameters();
        loginName = connectionSettings.getLoginName();
        initialPath = session.getInitialPath();
        targetPath = connectionSettings.getTargetPath();
    }

    /**
     * Thread run() method used to let thread wait for resources, while
     * the process is in progress.
     */
    @Override
    public void run() {
        String remotedir;
        DirectoryLoader2 dl;
        try {
            if (session.getHost() == null
                || session.getUsername() == null
                || session.getPassword() == null) {
                client.requestLogin();
                return;
            }
            NamedFlag nf = null;
            if (!(nf = client.checkConnection(client.getConnectionSettings()))
                .isFlagged()) {
                return;
            }
            // Set the time-out value
            ConnectionTimeouts.apply(nf.getText());
            if (loginName != null) {
                if (loginName.equalsIgnoreCase(keys[4])) {
                    client.startSpecialLogin();
                    client.setSpecialLogin(true);
                } else {
                    client.login();
                    client.setLoggedIn(true);
                }
            } else {
                client.login();
                client.setLoggedIn(true);
            }
            remotedir = session.getRemoteDirectory();
            if (!remotedir.equals(keys[3])
                && !remotedir.equals(keys[2])
                && !remotedir.equals(keys[0])
                && !remotedir.equals(keys[1])) {
                client.setRemoteBrowsing(true);
            } else {
                client.setRemoteBrowsing(false);
            }
            if (targetPath != null && targetPath.length() > 0) {
                try {
                    client.getFileTransfer().o(targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    connectionSettings.setTargetPath(null);
                    client.setAppletParameters(connectionSettings);
                }
            }
            client.prepareLocalView();
            if (initialPath != null && initialPath.length() > 0) {
                client.changeRemoteDirectory(initialPath);
                client.updateRemoteView();
                return;
            }
            dl = client.loadRemoteDirectory();
            while (dl.isRunning()) {
                sleep(100L);
            }
            client.updateRemoteView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
