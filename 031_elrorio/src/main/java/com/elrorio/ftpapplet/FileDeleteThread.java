package com.elrorio.ftpapplet;

import java.util.Vector;

public class FileDeleteThread
    extends Thread
    implements FtpEventSink {

    private AppContext settings;
    private int[] rows;
    private GlassPaneOverlay progressDialog = null;
    private Vector deletedItems;
    private FileTableModel tableModel;
    private static final String[] MESSAGES =
        new String[]{decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray(""))};

    public FileDeleteThread(AppContext settings, FileTableModel tableModel, int[] rows) {
        this.settings = settings;
        this.rows = rows;
        this.tableModel = tableModel;
        deletedItems = new Vector();
        progressDialog = new GlassPaneOverlay(settings.getContainer());
        progressDialog.setVisible(true);
    }

    @Override
    public void run() {
        final boolean b = AppContext.sharedFlag;
        ListItem listItem;
        int type;
        String fileName;
        boolean error = false;
        int row;

        progressDialog.setListener(this);

        settings.resetButtons();

        if (!settings.getFtpConnection().isConnected()) {
            try {
                settings.retryConnection();
            } catch (Exception ex) {
            }
        }

        int count = 0;
        int fileCount = 0;

        for (int i = 0; i < rows.length; i++) {

            row = rows[i];
            listItem = (ListItem) tableModel.getValueAt(row, 1);
            fileName = listItem.getLabel();
            type = listItem.getType();

            if (!fileName.equals(MESSAGES[0])) {
                try {
                    // type 1 marks a directory
                    if (type == 1) {
                        if (settings.isSecureProtocol()) {
                            if (settings.isReconnecting()) {
                                ((com.elrorio.filetransfer.S3FileTransfer) settings.getFtpConnection()).removeDir(fileName);
                                if (b) {
                                    settings.getFtpConnection().deleteDir(fileName, true);
                                }
                            } else {
                                settings.getFtpConnection().deleteDir(fileName, true);
                            }
                        } else {
                            settings.getFtpConnection().deleteDir(fileName, true);
                        }
                        deletedItems.addElement(listItem);
                        count++;
                        if (!b) {
                            continue;
                        }
                    }

                    if (settings.isSecureProtocol()) {
                        if (settings.isReconnecting()) {
                            ((com.elrorio.filetransfer.S3FileTransfer) settings.getFtpConnection()).deleteFile(fileName);
                            if (b) {
                                settings.getFtpConnection().deleteFile(fileName);
                            }
                        } else {
                            settings.getFtpConnection().deleteFile(fileName);
                        }
                    } else {
                        settings.getFtpConnection().deleteFile(fileName);
                    }
                    deletedItems.addElement(listItem);
                    fileCount++;
                } catch (Exception ex) {
                    error = true;
                    try {
                        if (!settings.getFtpConnection().isConnected()) {
                            Thread.sleep(settings.getRetryDelay());
                            if (settings.retryConnection()) {
                                if (!b) {
                                    continue;
                                }
                            }
                            if (!b) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (b) {
                break;
            }
        }

        if (settings.getCache() != null) {
            settings.getCache().remove(settings.getLocationField().getText().trim());
        }

        if (!error) {
            settings.resetViews();
            if (b) {
                settings.showMessage(settings.getLocalizedText(MESSAGES[2]),
                    settings.getLocalizedText(MESSAGES[1]));
            }
        } else {
            settings.showMessage(settings.getLocalizedText(MESSAGES[2]),
                settings.getLocalizedText(MESSAGES[1]));
        }

        progressDialog.close();

        settings.startRemoteRefresh();
    }

    @Override
    public void onProgress(OverlayHandler evt) {
    }

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x7a;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x32
                : i % 5 == 1 ? 0x75
                : i % 5 == 2 ? 0x09
                : i % 5 == 3 ? 0x1f
                : 0x7a);
        }
        return new String(cs).intern();
    }
}
