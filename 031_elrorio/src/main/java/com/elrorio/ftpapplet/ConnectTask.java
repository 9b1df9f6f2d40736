package com.elrorio.ftpapplet;

public class ConnectTask extends Thread {

    private FtpAppletController session;
    private String username;
    private String remoteDirectory;

    private String localDirectory;
    private SettingsStore connection;
    private SiteEntry settings;

    private boolean cancelled = false;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public ConnectTask(FtpAppletController session) {
        this.session = session;
        settings = session.getConnectionConfig();
        connection = session.getSessionConfig();
        username = connection.getPassword();
        remoteDirectory = settings.getTimezone();
        localDirectory = connection.getAccount();
    }

    @Override
    public void run() {
        try {
            connect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() throws Exception {
        if (settings.getHost() == null || settings.getPassword() == null || settings.getRemoteDir() == null) {
            session.showCertificateDialog();
            return;
        }
        String initialDir = settings.getRemoteDir();
        if (settings.isVerifyCertificate()) {
            ConnectDialog certDialog = new ConnectDialog(session, true);
            certDialog.setVisible(true);
            DialogResult result = certDialog.getResult();
            if (!result.isConfirmed())
                return;
            else {
                initialDir = result.getValue();
                session.getConnectionConfig().setRemoteDir(initialDir);
                if (FtpAppletController.flowFlag) {
                    return;
                }
            }
        }
        ConnectResult connectResult = session.connect(session.getAuthValue(), initialDir);
        if (connectResult.isSuccess()) {
            ClientHolder.setClient(connectResult.getClient());

            if (username != null && username.equalsIgnoreCase(labels[2])) {
                session.suspendTransfer();
                session.setTransferSuspended(true);
                if (FtpAppletController.flowFlag) {
                    session.resumeTransfer();
                    session.setTransferResumed(true);
                }
            }
            else {
                session.resumeTransfer();
                session.setTransferResumed(true);
            }
            String protocol = settings.getProtocol();
            if (protocol.equals(labels[3])
                    || protocol.equals(labels[1])
                    || protocol.equals(labels[5]) || protocol.equals(labels[0])
                    || protocol.contains(labels[4])) {
                session.setProtocolFeaturesEnabled(false);
                if (FtpAppletController.flowFlag) {
                    session.setProtocolFeaturesEnabled(true);
                }
            }
            else {
                session.setProtocolFeaturesEnabled(true);
            }

            if (localDirectory != null && localDirectory.length() > 0) {
                try {
                    session.getTransfer().makeDirRecursive(localDirectory);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    connection.setAccount(null);
                    session.saveSessionConfig(connection);
                }
            }

            session.restoreSession();

            if (remoteDirectory != null && remoteDirectory.length() > 0) {
                session.changeRemoteDirectory(remoteDirectory);
            }
            if (remoteDirectory == null || remoteDirectory.length() == 0
                    || FtpAppletController.flowFlag) {
                // wait until the listing refresh has finished
                BackgroundTask pvt = session.startRefresh();
                while (pvt.isBusy()) {
                    Thread.sleep(100);
                    if (FtpAppletController.flowFlag) {
                        break;
                    }
                }
            }
            session.completeConnect();
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 54);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key = '6';
            switch (index % 5) {
                case 0:
                    key = '@';
                    break;
                case 1:
                    key = 'k';
                    break;
                case 2:
                    key = '\u001a';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
            }
            chars[index] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
