package com.elrorio.filetransfer;

import com.elrorio.io.Stopwatch;
import com.elrorio.io.StreamUtils;
import com.elrorio.io.stream.CountingInputStream;
import com.elrorio.io.stream.RandomAccessFileInputStream;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class UploadTask implements Callable<Void> {

    private final String remoteDir;
    private final Queue<File> pending;
    private final String suffix;
    private final boolean verify;

    public UploadTask(FileTransferClient owner, String remoteDir, Collection items, String suffix, boolean verify) {
        this.owner = owner;
        this.remoteDir = remoteDir;
        this.pending = new LinkedList<File>(items);
        this.suffix = suffix;
        this.verify = verify;
    }

    public Void call() throws Exception {
        while (!pending.isEmpty()) {
            File next = pending.peek();
            String remoteFile = FileTransferClient.resolveRemotePathOf(owner, remoteDir, next.getName());

            if (next.isDirectory()) {
                uploadDirectory(next, remoteDir);
            } else {
                uploadFile(next, remoteDir);
                verifyUpload(next, remoteFile);
            }
            pending.remove();
        }

        return null;
    }

    private void uploadDirectory(File file, String remoteDir)
            throws Exception {

        String newRemoteDir = FileTransferClient.resolveRemotePathOf(owner, remoteDir, file.getName());
        owner.deleteDirectory(newRemoteDir);
        for (File next : file.listFiles()) {
            String remoteFile = FileTransferClient.resolveRemotePathOf(owner, newRemoteDir, next.getName());
            if (next.isDirectory()) {
                uploadDirectory(next, newRemoteDir);
            } else {
                uploadFile(next, newRemoteDir);
                verifyUpload(next, remoteFile);
            }
        }
    }

    private void uploadFile(File file, String remoteDir)
            throws Exception {

        CountingInputStream In = null;
        try {
            try {
                In = new CountingInputStream(new RandomAccessFileInputStream(file, 0L));
                String extension = suffix == null ? "" : suffix.startsWith("") ? suffix : "" + suffix;
                String temp = file.getName() + extension;
                String remoteFile = FileTransferClient.resolveRemotePathOf(owner, remoteDir, temp);
                long size = file.length();
                ProgressReporter monitor = FileTransferClient.createDownloadMonitorOf(owner, file.getName(), remoteDir, size);
                Stopwatch stopwatch = new Stopwatch();
                FileTransferClient.getConnectionOf(owner).upload(In, remoteFile, 0L, monitor);
                FileTransferEvent event = new FileTransferUploadEvent(
                        owner,
                        file.getName(),
                        remoteDir,
                        file.getAbsolutePath(), In.getCount(), stopwatch.elapsed());

                FileTransferClient.fireEventOf(owner, event);
                // the file was uploaded under a temporary name; rename it to its final name
                if (extension.length() > 0) {
                    FileTransferClient.getConnectionOf(owner).rename(remoteFile, FileTransferClient.resolveRemotePathOf(owner, remoteDir, file.getName()));
                }
            } catch (IOException ex) {
                throw new FileTransferException(ex);
            }
        } finally {
            StreamUtils.closeQuietly(In);
        }
    }

    private void verifyUpload(File file, String remotePath)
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
                    key = 110;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        message = (new String(chars)).intern();
    }
}
