package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.util.dc;
import com.elrorio.util.k.b;
import com.elrorio.util.m.g;
import com.elrorio.util.uc;
import com.elrorio.util.v;
import com.elrorio.util.wb;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;

public class Ftps {
    private static final int a = 8192;

    private static final String e;
    private ContextFactory f = new ContextFactory();
    private String g = null;
    private String h = null;
    private String i = null;
    private File k = null;
    // control connection client
    private FtpsClient m = null;
    // registered FtpListener instances
    private LinkedList n = new LinkedList();
    private FtpsCertificateVerifier o = null;

    // logger
    private b p = b.a(Level.OFF);

    private String s = null;
    // remote working directory
    private String v_2;
    // cleared by reset()
    private volatile boolean z = false;
    // local file of the current transfer
    private File db = null;
    public static int jb;
    private static final String[] kb;

    public synchronized void mdelete(String pattern) throws FtpException {
        g matcher = h(pattern);

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted(); ) {
            FtpFile file = (FtpFile) e.nextElement();
            String filename = file.getFilename();
            if (matcher.a(filename)) {
                // Matching directories are removed with deleteDir, not deleteFile.
                if (file.isDirectory()) {
                    deleteDir(filename);
                } else {
                    deleteFile(filename);
                }
            }
        }
    }

    public synchronized void mdownload(Enumeration e) throws FtpException {
        while (e.hasMoreElements() && !interrupted()) {
            String filename = e.nextElement().toString();

            if (filename != null) {
                download(filename);
            }
        }
    }

    public synchronized void mdownload(String pattern) throws FtpException {
        g matcher = h(pattern);

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted(); ) {
            FtpFile file = (FtpFile) e.nextElement();
            String filename = file.getFilename();
            // Directories are never downloaded by pattern, even when their names match.
            if (!file.isDirectory() && matcher.a(filename)) {
                download(filename);
            }
        }
    }

    public synchronized void mupload(Enumeration e) throws FtpException {
        while (e.hasMoreElements() && !interrupted()) {
            String filename = (String) e.nextElement();

            if (filename != null) {
                upload(filename);
            }
        }
    }

    public synchronized void mupload(String pattern) throws FtpException {
        g matcher = h(pattern);

        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length && !interrupted(); i++) {
            if (matcher.a(files[i].getName())) {
                upload(files[i]);
            }
        }
    }

    public synchronized String noop() throws FtpException {
        // e() runs before the command is sent.
        e();

        return m.noop().toString();
    }

    public String readResponse() throws FtpException {
        return m.readResponse().toString();
    }

    public void removeFtpListener(FtpListener l) {
        // Copy-on-write: a new list replaces the old one, so code already iterating the old list
        // is unaffected.
        LinkedList l_listeners = (LinkedList) n.clone();
        l_listeners.remove(l);
        synchronized (this) {
            n = l_listeners;
        }
    }

    public synchronized void renameFile(String from, String to) throws FtpException {
        v.a((Object) from);
        v.a((Object) to);

        e();
        m.rename(from, to);
        // The event carries the remote working directory at the time of the rename.
        fireEvent(new FtpRenameFileEvent(this, from, to, v_2));
    }

    public void reset() {
        z = false;
    }

    public synchronized File resumeDownload(String filename, long resumePos) throws FtpException {
        return resumeDownload(filename, filename, resumePos);
    }

    /**
     * A resumePos of 0 is a plain download. Otherwise the remainder is fetched into a temporary
     * file in the local directory, named from the current time in milliseconds. It is then written
     * into the local file starting at resumePos. For example, with resumePos 4096, byte 0 of the
     * temporary file lands at offset 4096 and earlier bytes are kept.
     */
    public synchronized File resumeDownload(String filename, String serverFilename, long resumePos) throws FtpException {
        if (resumePos == 0) {
            return download(filename, serverFilename);
        }

        File file = new File(getLocalDir(), filename);
        db = file;
        File tmp = new File(getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + kb[27]);
        FileOutputStream fout = null;
        RandomAccessFile raf = null;
        BufferedInputStream in = null;
        try {
            try {
                fout = new FileOutputStream(tmp);
                try {
                    // A failed fetch is ignored, so whatever bytes arrived before the failure are
                    // still merged into the local file.
                    a(fout, serverFilename, resumePos);
                } catch (FtpException ignored) {
                }
                raf = new RandomAccessFile(file, kb[26]);
                raf.seek(resumePos);
                in = new BufferedInputStream(new FileInputStream(tmp));

                byte[] buffer = new byte[getBlockTransferSize()];
                for (int i = in.read(buffer); i != -1; i = in.read(buffer)) {
                    raf.write(buffer, 0, i);
                }
            } catch (IOException ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        } finally {
            dc.a(fout);
            dc.a(in);
            a(raf);
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }

        return file;
    }

    public synchronized void resumeUpload(File file, long resumePos) throws FtpException {
        resumeUpload(file, file.getName(), resumePos);
    }

    public synchronized void resumeUpload(File file, String filename, long resumePos) throws FtpException {
        v.a(file);

        e();
        db = file;
        // This is the number of bytes left to send. A 10000-byte file resumed at 4000 sends 6000.
        long size = file.length() - resumePos;
        InputStream fin = b(file);
        Socket data = null;
        OutputStream out = null;
        boolean connectionFailure = false;
        try {
            try {
                // The local stream is advanced before the restart offset is sent, so both sides
                // start at the same byte.
                fin.skip(resumePos);
                k();
                // The offset goes to the server as a decimal string and must precede the store
                // command that opens the data socket.
                m.restart(Long.toString(resumePos));
                data = m.store(filename);
                out = data.getOutputStream();
                a(fin, out, filename, size, resumePos);
            } catch (FtpException e) {
                // Any transfer failure marks the connection as failed, which suppresses the
                // timestamp step in the finally block.
                connectionFailure = true;
                throw e;
            } catch (IOException ex) {
                connectionFailure = true;
                throw new FtpException(ex.getMessage(), ex);
            }
        } finally {
            dc.a(fin);
            dc.a(out);
            dc.a(data);
            l();

            try {
                // The timestamp is set only after a completed, uninterrupted transfer, and only
                // when preserving upload timestamps is enabled. A failure here is printed to the
                // debug stream, not thrown.
                if (!connectionFailure && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {//need to check as socket may be disconnected
                        connect();
                        reset();
                    }
                    Date timestamp = new Date(file.lastModified());
                    setFileTimestamp(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                }
            } catch (FtpException e) {
                getDebugStream().println(kb[7] + filename + kb[9]);
            }
        }

    }

    public synchronized void resumeUpload(String filename, long resumePos) throws FtpException {
        resumeUpload(filename, filename, resumePos);
    }

    public synchronized void resumeUpload(String filename, String serverFilename, long resumePos) throws FtpException {
        resumeUpload(new File(getLocalDir(), filename), serverFilename, resumePos);
    }

    public synchronized void upload(File file, String filename, boolean ascii) throws FtpException {
        // Anything that is not a regular file is handed to uploadDir.
        if (!file.isFile()) {
            uploadDir(file);
            return;
        }
        InputStream fin = b(file);
        // The remote directory is captured before the transfer so it can be restored after a
        // reconnect, because the filename is relative.
        String startDir = getDir();
        boolean connectionFailure = false;
        try {
            db = file;
            a(fin, filename, ascii, file.length(), 0L, false);
        } catch (FtpException e) {
            connectionFailure = true;
            throw e;
        } finally {
            dc.a(fin);

            try {
                if (!connectionFailure && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {//need to check as socket may be disconnected
                        connect();
                        reset();
                        setDir(startDir);
                    }
                    Date timestamp = new Date(file.lastModified());
                    setFileTimestamp(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                }
            } catch (FtpException e) {
                // If setting the timestamp fails, the modification-time command is tried instead.
                // Only when both fail is a message printed.
                try {
                    Date timestamp = new Date(file.lastModified());
                    setFileModificationTime(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                } catch (FtpException ee) {
                    getDebugStream().println(kb[7] + filename + kb[9]);
                }
            }
        }
    }

    public synchronized void upload(File file, boolean ascii) throws FtpException {
        upload(file, file.getName(), ascii);
    }

    public synchronized void upload(File file, String filename) throws FtpException {
        upload(file, filename, false);
    }

    public synchronized void upload(File file) throws FtpException {
        upload(file, false);
    }

    public synchronized void upload(String approvedFileExtension, File file) throws FtpException {
        boolean approved = uc.a(approvedFileExtension);
        if (!approved) {
            upload(file, false);
            return;
        }

        // "part" and ".part" both produce "name.part", so the extension may be given with or
        // without the dot.
        String tmpFilename = (approvedFileExtension.startsWith(".")) ?
                file.getName() + approvedFileExtension :
                file.getName() + '.' + approvedFileExtension;

        String originalDir = getDir();
        upload(file, tmpFilename);
        if (!isConnected()) {
            connect();
            reset();
            setDir(originalDir);
        }

        // The swap to the final name is skipped when z is set. z is cleared only by reset().
        if (!z) {
            String filename = file.getName();

            try {
                // A failed delete is ignored because the target may not exist yet.
                deleteFile(filename);
            } catch (FtpException ignored) {
            }

            try {
                // A failed rename is ignored, which leaves the file under its temporary name.
                renameFile(tmpFilename, filename);
            } catch (FtpException ignored) {
            }
        }
    }

    public synchronized void upload(String filename, String serverFilename, boolean ascii) throws FtpException {
        upload(new File(getLocalDir(), filename), serverFilename, ascii);
    }

    public synchronized void upload(String filename, String serverFilename) throws FtpException {
        upload(filename, serverFilename, false);
    }

    public synchronized void upload(String filename, boolean ascii) throws FtpException {
        upload(filename, filename, ascii);
    }

    public synchronized void upload(String filename) throws FtpException {
        upload(filename, false);
    }

    public synchronized void upload(byte[] data, String filename, boolean ascii) throws FtpException {
        a(new ByteArrayInputStream(data), filename, ascii, data.length, 0L, false);
    }

    public synchronized void upload(byte[] data, String filename) throws FtpException {
        upload(data, filename, false);
    }

    public synchronized void upload(InputStream in, String filename, boolean ascii) throws FtpException {
        int size = -1;

        try {
            // available() gives only an estimate. The size stays -1 if it throws.
            size = in.available();
        } catch (IOException ignored) {
        }

        a(in, filename, ascii, size, 0L, false);
    }

    public synchronized void upload(InputStream in, String filename) throws FtpException {
        upload(in, filename, false);
    }

    public synchronized void uploadDir(File src) throws FtpException {
        uploadDir(src, null);
    }

    public synchronized void uploadDir(File src, String serverFilename) throws FtpException {
        v.a(src);
        v.a(src.isDirectory(), kb[10] + src);
        v.a(src.exists(), kb[10] + src);

        try {
            // A failed makeDir is ignored so that an existing remote directory is reused.
            makeDir(src.getName());
        } catch (FtpException ignored) {
        }

        String currentDir = this.v_2;
        setDir(src.getName());
        File localDirOrig = getLocalDir();
        setLocalDir(src);
        try {
            for (Enumeration elements = getLocalDirListing(); elements.hasMoreElements() && !interrupted(); ) {
                File file = (File) elements.nextElement();

                if (file.isFile()) {
                    // serverFilename is passed on as the approved extension, so each file may be
                    // uploaded under a temporary name and renamed.
                    upload(serverFilename, file);
                } else if (!a(file)) {
                    uploadDir(file, serverFilename);
                }
            }
        } finally {
            // The parent remote and local directories are restored before the timestamp is set, so
            // src.getName() resolves relative to the parent.
            setDir(currentDir);
            setLocalDir(localDirOrig);

            try {
                if (getPreserveUploadTimestamp()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    Date timestamp = new Date(src.lastModified());
                    setFileTimestamp(src.getName(), timestamp);
                    p.fine(kb[35] + src.getName() + kb[8] + timestamp.toString() + "]");
                }
            } catch (Exception ignored) {
                p.fine(kb[35] + src.getName() + kb[19]);
            }
        }
    }

    public synchronized void uploadDir(File src, int retries, boolean ascii) throws FtpException {
        uploadDir(src, retries, ascii, null);
    }

    public synchronized void uploadDir(File src, int retries, boolean ascii, String baseServerDirectory) throws FtpException {
        uploadDir(src, retries, 0, ascii, baseServerDirectory);
    }

    public synchronized void uploadDir(File src, int retries, boolean ascii, String baseServerDirectory, int threadCount) throws FtpException {
        uploadDir(src, retries, 0, ascii, baseServerDirectory, threadCount);
    }

    private void a(Vector files, File relativeTo) throws FtpException {
        try {
            String path = getDir();
            if (!path.endsWith("/") && !path.endsWith("\\")) {
                path = path + "/";
            }
            for (Enumeration e = files.elements(); e.hasMoreElements(); ) {
                String filename = (String) e.nextElement();
                e(wb.a(relativeTo, new File(filename), false));
                // The remote directory is reset to the base after each entry, so every relative
                // path is applied from the same starting point.
                setDir(path);
            }
        } catch (IOException ex) {
            // The IOException is rewrapped with its message only.
            throw new FtpException(ex.getMessage());
        }
    }

    public synchronized void uploadDir(final File src, final int retries, final int retryInterval, final boolean ascii, final String baseServerDirectory, final int threadCount) throws FtpException {
        // A thread count of 0 or 1 uses the single-connection upload. Negative counts are
        // rejected.
        if (threadCount == 0) {
            uploadDir(src, retries, retryInterval, ascii, baseServerDirectory);
            return;
        }

        if (threadCount == 1) {
            uploadDir(src, retries, retryInterval, ascii, baseServerDirectory);
            return;
        }

        if (threadCount < 0) {
            throw new FtpException(kb[20] + threadCount + kb[16]);
        }

        final String currentDir = getDir();
        if (!src.exists()) {
            throw new FtpException(kb[30] + src.getAbsolutePath() + kb[29]);
        }

        boolean fallbackToSingleConnection = false;
        try {
            // The remote directory is created if needed and entered, and the local directory is
            // switched to src, before any listing is taken.
            makeDir(src.getName());
        } catch (FtpException ignored) {
        }
        setDir(src.getName());

        final File originalLocalDir = getLocalDir();
        setLocalDir(src);

        Vector vdirs = wb.g(src);

        String baseDir = getDir();
        Vector files = wb.f(src);

        // This runs once, before the retry loop, so retries do not repeat it.
        a(files, src);

        // There are retries + 1 attempts in total. With retries 2, up to three attempts run.
        for (int i = 0; i <= retries; i++) {
            if (interrupted()) {
                return;
            }

            try {
                a(baseDir, ascii, baseServerDirectory, vdirs, src, threadCount);

                fallbackToSingleConnection = true;
                break;
            } catch (Exception ex) {
                // Upload threads are stopped before deciding whether to retry. On the last attempt
                // the error is rethrown with its message only.
                abortUploadThreads();
                if (i >= retries) {
                    throw new FtpException(ex.getMessage());
                }

                try {
                    // retryInterval is in seconds. An interrupt during the wait is ignored.
                    Thread.sleep(retryInterval * 1000);
                } catch (InterruptedException ignored) {
                }
                // Each retry starts from a fresh connection.
                disconnect();
                connect();
            }
        }

        // The original remote and local directories are restored only after a successful attempt.
        if (fallbackToSingleConnection) {
            setDir(currentDir);
            setLocalDir(originalLocalDir);
        }
    }

}
