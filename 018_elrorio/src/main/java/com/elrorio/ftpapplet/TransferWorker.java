package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.pgp.PgpFileProcessor;
import com.elrorio.ftpapplet.gui.LoopFlags;
import com.elrorio.ftpapplet.gui.StatusEvent;
import com.elrorio.ftpapplet.gui.TransferListener;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferFileEvent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TransferWorker implements Runnable, TransferListener {
    @Override
    public void run() {
        int[] flags = new int[3];
        flags[2] = AppContext.threadFlag();
        boolean reportFailure = true;
        while ((!stopRequested) && ((current = (LoopFlags) transferJob.transferQueue.poll()) != null)) {
            File localFile = new File(current.getLocalPath());
            String parentDir = new File(current.getRemotePath()).getParent();

            try {
                fileTransfer.reset();

                boolean dirSet = false;
                if ((parentDir != null) && (!parentDir.isEmpty())) {
                    String remoteDir = parentDir.replace("", "");
                    fileTransfer.setDir(remoteDir);
                    dirSet = flags[2] == 0;
                }
                if (!dirSet) {
                    fileTransfer.setDir("");
                }

                fileTransfer.setLocalDir(localFile.getParentFile());
                try {
                    fileTransfer.download(localFile.getName());

                    boolean filterApplied = false;
                    if ((!fileTransfer.isInterrupted()) && (transferJob.session.getSettings().isEnabled())) {
                        this.transferJob.session.getStatusPanel().showStatus(messages[0]);

                        Pattern pattern = Pattern.compile(this.transferJob.session.getSettings().getFilterPattern(), Pattern.CASE_INSENSITIVE);

                        String fileName = localFile.getName();
                        Matcher matcher = pattern.matcher(fileName);
                        if (matcher.matches())
                            PgpFileProcessor.processFile(this.transferJob.session, localFile);
                        filterApplied = flags[2] == 0;
                    }
                    if (!filterApplied) {
                        this.transferJob.session.getStatusPanel().showStatus(messages[1]
                                + this.transferJob.session.getSettings().isEnabled());
                    }
                } catch (Exception e) {
                    // an interrupted download is skipped silently
                    if (!fileTransfer.isInterrupted()) {
                        reportFailure = false;
                        throw e;
                    }
                }
            } catch (Exception e) {
                if (!fileTransfer.isInterrupted()) {
                    transferJob.failed = true;
                    if (reportFailure)
                        transferJob.workerPool.fire(new FileTransferFileEvent(fileTransfer, localFile.getName(), parentDir, current
                                .getLocalPath(), 1));
                    else
                        reportFailure = true;
                }
                e.printStackTrace();
            } finally {
                ProgressTracker.finishBusy(this.transferJob.session, fileTransfer.isInterrupted(), transferJob.failed);
            }
            if (flags[2] != 0) {
                break;
            }
        }
        try {
            fileTransfer.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemAdded(StatusEvent event) {
        try {
            this.stopRequested = true;
            this.fileTransfer.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemRemoved(StatusEvent event) {
        LoopFlags item = event.getState();
        if (this.current.equals(item)) {
            try {
                this.fileTransfer.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TransferWorker(TransferJob transferJob, FileTransfer fileTransfer) {
        this.transferJob = transferJob;
        stopRequested = false;
        current = null;
        this.fileTransfer = fileTransfer;
    }


    final TransferJob transferJob;
    private FileTransfer fileTransfer;
    private boolean stopRequested;
    private LoopFlags current;
    private static final String[] messages = new String[2];
    static {
        int n = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '#';
        int index = -1;
        while (true) {
            index++;
            messages[n++] = decode(122, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x43;
        }
        return cs;
    }

    // Decodes one entry of the packed string table.
    private static String decode(int key, char[] cs) {
        char[] mask = { 'U', 'd', 'c', 'l', 'y', 'Q', 'C' };
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= key ^ mask[i % 7];
        }
        return new String(cs).intern();
    }
}
