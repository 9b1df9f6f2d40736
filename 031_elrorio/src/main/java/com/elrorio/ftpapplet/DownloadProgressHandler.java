package com.elrorio.ftpapplet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.UIManager;

public class DownloadProgressHandler implements PropertyChangeListener {
    private Vector download = null;
    private FtpBrowser mediator = null;
    private ProgressMonitor progressMonitor = null;
    private FileTransferWorker worker = null;
    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    public DownloadProgressHandler(Vector download,
                                   FtpBrowser mediator) {
        this.download = download;
        this.mediator = mediator;
        UIManager.put(encodedStrings[8],
                mediator.localize(encodedStrings[9]));
        progressMonitor = new ProgressMonitor(mediator.getParentFrame(),
                "",
                "", 0, 100);
    }

    public void start() {
        String msg = chooseFile();
        if ((msg == null) || msg.equals(""))
            return;

        mediator.stopTransfers();
        File tmpFile = renameTempFile(msg);
        runWorker(tmpFile);
    }

    private String chooseFile() {
        KeyPathDialog keyPathDialog = new KeyPathDialog(mediator);
        keyPathDialog.show();
        return keyPathDialog.getResult();
    }

    private void runWorker(File tmpFile) {
        TempFileRegistry.register(tmpFile);
        worker = new FileTransferWorker(tmpFile, download, mediator);
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    private File renameTempFile(String msg) {
        File src = null;
        try {
            src = File.createTempFile(encodedStrings[7],
                    encodedStrings[6]);
            File dest = new File(src.getParentFile(), msg);

            if (dest.exists())
                dest.delete();

            if (src.renameTo(dest))
                src = dest;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return src;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ((evt.getPropertyName() == encodedStrings[1])) {
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            String message = String.format(mediator.localize(encodedStrings[2]) +
                    encodedStrings[5],
                    progress);

            progressMonitor.setNote(message);
            if (progress == 100) {
                worker.getTracker().stop();
                mediator.getConnectionManager().log(encodedStrings[4] + worker.getTracker().getSummary() + encodedStrings[0]);
                Vector targetFile = new Vector();
                targetFile.add(worker.getTargetFile());
                DownloadQueueTask task = new DownloadQueueTask(mediator.getFtpConnection(),
                        mediator,
                        targetFile);
                task.setInteractive(false);
                task.start();
                if (OwnerActionItem.activeCount != 0)
                    return;
            }

            if (progressMonitor.isCanceled()) {
                mediator.getConnectionManager().log(encodedStrings[3]);
                worker.cancelTransfer();
                File tFile = worker.getTargetFile();
                if (tFile.exists())
                    tFile.delete();
            }
        }
    }

    private static char[] encodeChars(String charStr) {
        char[] chars = charStr.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
        }

        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(char[] src) {
        char[] dest = src;
        for (int x = 0, len = dest.length; len > x; x++) {
            switch (x % 5) {
                case 0:
                    dest[x] ^= 9;
                    break;
                case 1:
                    dest[x] ^= 33;
                    break;
                case 2:
                    dest[x] ^= 58;
                    break;
                case 3:
                    dest[x] ^= 102;
                    break;
                default:
                    dest[x] ^= 'e';
            }
        }
        return new String(dest).intern();
    }
}
