package com.elrorio.ftpapplet;

import java.util.Vector;

public class DeleteTask extends Thread implements ProgressListener {

    private FtpAppletController session;
    private int[] rows;
    private Vector failedEntries;
    private FileTableModel table;
    private ProgressWindow progress = null;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DeleteTask(FtpAppletController session, FileTableModel table,
            int[] rows) {
        super();
        this.session = session;
        this.rows = rows;
        this.table = table;
        failedEntries = new Vector();
        progress = new ProgressWindow(session.getContainer());
        progress.setIndeterminate(true);

    }

    @Override
    public void run() {
        boolean errors = false;
        int deletedFiles = 0, deletedDirs = 0;
        boolean b = FtpAppletController.flowFlag;
        progress.attach(this);
        session.disableActions();

        if (!session.getTransfer().isConnected()) {
            try {
                session.reconnect();
            }
            catch (Exception ex) {
            }
        }
        FileEntry file;
        int type;
        String filename;
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            file = (FileEntry) table.getValueAt(row,
                    1);
            filename = file.getName();
            type = file.getType();
            if (filename.equals(labels[2])) {
                //do nothing
            }
            else {
                try {
                    if (type == 1) {
                        boolean cloud = session.isCloudProtocol();
                        if (!cloud) {
                            session.getTransfer().deleteDir(filename, true);
                        }
                        if (cloud || b) {
                            if (session.isAmazonS3()) {
                                ((com.elrorio.filetransfer.ob) session.getTransfer()).l(filename);
                                if (b) {
                                    session.getTransfer().deleteDir(filename, true);
                                }
                            }
                            else {
                                session.getTransfer().deleteDir(filename, true);
                            }
                        }
                        failedEntries.addElement(file);
                        deletedDirs++;
                    }
                    if (type != 1 || b) {
                        boolean cloud = session.isCloudProtocol();
                        if (!cloud) {
                            session.getTransfer().deleteFile(filename);
                        }
                        if (cloud || b) {
                            if (session.isAmazonS3()) {
                                ((com.elrorio.filetransfer.ob) session.getTransfer()).deleteFile(filename);
                                if (b) {
                                    session.getTransfer().deleteFile(filename);
                                }
                            }
                            else {
                                session.getTransfer().deleteFile(filename);
                            }
                        }
                        failedEntries.addElement(file);
                        deletedFiles++;
                    }
                }
                catch (Exception ex) {
                    errors = true;
                    try {
                        if (!session.getTransfer().isConnected()) {
                            Thread.sleep(session.getRetryDelay());

                            boolean reconnectResult = session.reconnect();
                            if (reconnectResult && !b) {
                                continue;
                            }
                            else if (!b) {
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
            if (b) {
                break;
            }
        }

        if (session.getPathCache() != null) {
            session.getPathCache().remove(session.getRemoteTableModel().getText().trim());
        }

        if (!errors) {
            session.resetView();
            if (b) {
                session.showError(session.getLocalizedString(labels[0]), session.getLocalizedString(labels[1]));
            }
        }
        else {
            session.showError(session.getLocalizedString(labels[0]), session.getLocalizedString(labels[1]));
        }

        progress.close();
        session.startRefresh();
    }

    @Override
    public void onEvent(ProgressEvent evt) {
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 28);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key = '\u001c';
            switch (index % 5) {
                case 0:
                    key = 'C';
                    break;
                case 1:
                    key = 'I';
                    break;
                case 2:
                    key = ':';
                    break;
                case 3:
                    key = '8';
                    break;
                default:
            }
            chars[index] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
