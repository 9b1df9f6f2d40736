package com.elrorio.filetransfer;

import com.elrorio.inet.transfer.RemoteEntry;
import com.elrorio.io.FileUtils;
import com.elrorio.io.Stopwatch;
import com.elrorio.io.StreamUtils;
import com.elrorio.io.stream.CountingOutputStream;
import com.elrorio.io.stream.RandomAccessFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class DownloadTask implements Callable<Void> {

    private final File localDir;
    private final String remoteDir;
    private final Queue<RemoteEntry> pending;
    private final boolean verify;

    public DownloadTask(FileTransferClient owner, File localDir, String remoteDir, Collection items, boolean verify) {
        this.owner = owner;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        pending = new LinkedList<RemoteEntry>(items);
        this.verify = verify;
    }

    public Void call() throws Exception {
        while (!pending.isEmpty()) {
            RemoteEntry next = pending.peek();

            File localFile = FileTransferClient.resolveFileIn(owner, localDir, next.name);
            String remoteFile = FileTransferClient.resolveRemotePathOf(owner, remoteDir, next.name);

            if (next.isDirectory()) {
                downloadDirectory(localFile, remoteFile);
            } else {
                downloadFile(localFile, remoteDir, next.name);
            }
            pending.remove();
        }
        return null;
    }

    private void downloadDirectory(File file, String remotePath)
            throws Exception {

        FileUtils.ensureDirectory(file);
        for (RemoteEntry next : FileTransferClient.getConnectionOf(owner).listDirectory(remotePath)) {
            File localFile = resolveChild(file, next.name);
            String remoteFile = FileTransferClient.resolveRemotePathOf(owner, remotePath, next.name);

            if (next.isDirectory()) {
                downloadDirectory(localFile, remoteFile);
            } else {
                downloadFile(localFile, remotePath, next.name);
                verifyDownload(localFile, remoteFile);
            }
        }
    }

    private static File resolveChild(File dir, String name) throws IOException {
        File child = new File(dir, name);
        String base = dir.getCanonicalPath();
        String path = child.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.startsWith(prefix)) {
            throw new IOException("Invalid entry name: " + name);
        }
        return child;
    }

    private void downloadFile(File file, String remotePath, String filename)
            throws Exception {

        CountingOutputStream out = null;
        try {
            out = new CountingOutputStream(new RandomAccessFileOutputStream(file, 0L));
            String remoteFile = FileTransferClient.resolveRemotePathOf(owner, remotePath, filename);
            long fileSize = owner.getTimestamp(remoteFile);
            ProgressReporter monitor = FileTransferClient.createUploadMonitorOf(owner, filename, remotePath, fileSize);
            Stopwatch stopwatch = new Stopwatch();
            FileTransferClient.getConnectionOf(owner).download(remoteFile, 0L, out, monitor);
            FileTransferEvent event = new FileTransferDownloadEvent(owner, filename, remotePath, file.getAbsolutePath(), out.getCount(), stopwatch.elapsed(), FileTransferClient.isAbortedOf(owner));
            FileTransferClient.fireEventOf(owner, event);
        } catch (IOException ex) {
            throw new FileTransferException(ex);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private void verifyDownload(File file, String remotePath)
            throws Exception {

        boolean ok = verify;
        if (!ok) {
            return;
        }
        ok = owner.verifyIntegrity(file, remotePath);
        if (!ok) {
            throw new Exception(String.format(message, file, remotePath));
        }
    }

    final FileTransferClient owner;
    private static final String message;

    static  {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        message = (new String(chars)).intern();
    }
}
