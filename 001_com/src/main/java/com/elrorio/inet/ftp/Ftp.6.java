package com.elrorio.inet.ftp;
import com.elrorio.util.misc.Logger;
import com.elrorio.util.misc.NameMatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final Logger logger;

    private Vector items = new Vector();
    private File localDir;
    private FtpImplementation implementation;
    private static final String[] messages;

    public synchronized void mdelete(String pattern) throws FtpException {
        NameMatcher matcher = matcherFor(pattern);
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            // Interruption is checked before each entry; the loop returns quietly and the
            // remaining entries are left untouched.
            if (implementation.interrupted()) {
                return;
            }
            FtpFile file = (FtpFile)files.nextElement();
            String name = file.getFilename();
            if (matcher.matches(name)) {
                // Matching directories go through deleteDir, everything else through deleteFile.
                if (file.isDirectory()) {
                    deleteDir(name);
                } else {
                    deleteFile(name);
                }
            }
        }
    }

    public synchronized void mdownload(Enumeration files) throws FtpException {
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            String name = files.nextElement().toString();
            if (name != null) {
                download(name);
            }
        }
    }

    public synchronized void mdownload(String pattern) throws FtpException {
        NameMatcher matcher = matcherFor(pattern);
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            FtpFile file = (FtpFile)files.nextElement();
            String name = file.getFilename();
            // Directories are skipped, and so are names that would be written outside the local
            // directory.
            if (!file.isDirectory() && matcher.matches(name) && isWithinLocalDir(name)) {
                download(name);
            }
        }
    }

    /**
     * True only if the name, resolved under the local directory, lands strictly inside it; I/O
     * errors during resolution surface as FtpException.
     */
    private boolean isWithinLocalDir(String name) throws FtpException {
        try {
            File base = getLocalDir().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Canonical paths resolve "..", "." and links, so a name like "../x" that leaves the
            // local directory, or one that resolves to the directory itself, is rejected.
            return !target.equals(base) && target.toPath().startsWith(base.toPath());
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized void mupload(Enumeration files) throws FtpException {
        while (files.hasMoreElements()) {
            if (implementation.interrupted()) {
                return;
            }
            String name = (String)files.nextElement();
            if (name != null) {
                upload(name);
            }
        }
    }

    public synchronized void mupload(String pattern) throws FtpException {
        NameMatcher matcher = matcherFor(pattern);
        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length; ++i) {
            if (implementation.interrupted()) {
                return;
            }
            String name = files[i].getName();
            if (matcher.matches(name)) {
                upload(files[i]);
            }
        }
    }

    public synchronized String noop() throws FtpException {
        return implementation.noop();
    }

    public synchronized void readResponse() throws FtpException {
        implementation.readResponse();
    }

    public synchronized void removeFtpListener(FtpListener ftpListener) {
        implementation.removeListener(ftpListener);
    }

    public synchronized void renameFile(String oldName, String newName) throws FtpException {
        implementation.renameFile(oldName, newName);
    }

    public void reset() {
        implementation.reset();
    }

    public synchronized File resumeDownload(String remoteName, long position) throws FtpException {
        return this.resumeDownload(remoteName, remoteName, position);
    }

    public synchronized File resumeDownload(String localName, String remoteName, long position) throws FtpException {
        // Offset zero is a plain full download, so no temp file or merge is needed.
        if (position == 0) {
            return this.download(localName, remoteName);
        }
        File localFile = new File(this.getLocalDir(), localName);
        // Received bytes go to a temp file in the local directory, named from the current time,
        // and are merged into the target afterwards.
        File tmpFile = new File(String.valueOf(this.getLocalDir().getAbsolutePath()) + File.separator + System.currentTimeMillis() + messages[14]);
        FileOutputStream fileOutputStream = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tmpFile);
            this.implementation.setTargetPath(localFile.getAbsolutePath());
            this.implementation.setTargetFile(remoteName);
            try {
                // A failed transfer is swallowed so the bytes already received are still merged
                // into the local file.
                this.implementation.download(fileOutputStream, remoteName, position);
            }
            catch (FtpException e) {
                // keep whatever part of the file was received
            }
            // Merged bytes start at the resume offset, overwriting anything already there from
            // that point on.
            randomAccessFile = new RandomAccessFile(localFile, messages[8]);
            randomAccessFile.seek(position);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(tmpFile));
            // The temp file is copied in 30720-byte (30 KB) chunks.
            byte[] buf = new byte[30720];
            int nbytes = -1;
            while ((nbytes = bufferedInputStream.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, nbytes);
            }
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        finally {
            // Target path and file are cleared and all streams closed whether the merge succeeded
            // or failed.
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            closeQuietly(fileOutputStream);
            closeQuietly(bufferedInputStream);
            closeQuietly(randomAccessFile);
            // The temp file is removed on every path, including after an I/O error.
            tmpFile.delete();
        }
        return localFile;
    }

    public synchronized void resumeUpload(File localFile, long position) throws FtpException {
        this.resumeUpload(localFile, localFile.getName(), position);
    }

    public synchronized void resumeUpload(File localFile, String remoteName, long position) throws FtpException {
        InputStream is = Ftp.openInputStream(localFile);
        this.implementation.setTargetPath(localFile.getAbsolutePath());
        this.implementation.setTargetFile(remoteName);
        // Set only when the upload itself throws FtpException; it suppresses the timestamp step
        // below.
        boolean hasException = false;
        try {
            try {
                this.implementation.upload(is, remoteName, false, position, localFile.length(), false);
            }
            catch (FtpException e) {
                hasException = true;
                throw e;
            }
        }
        catch (Throwable e) {
            // On the failure path the same cleanup and timestamp step run before the original
            // throwable is rethrown.
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            closeQuietly(is);
            // copy the local modification time unless the upload itself failed
            try {
                if (!hasException && this.getPreserveUploadTimestamp() && !this.implementation.interrupted()) {
                    // The connection may have dropped during the transfer, so it is reopened and
                    // reset before setting the timestamp.
                    if (!this.implementation.isConnected()) {
                        this.implementation.connect();
                        this.implementation.reset();
                    }
                    Date timeStamp = new Date(localFile.lastModified());
                    this.setFileTimestamp(remoteName, timeStamp);
                    if (this.implementation.getDebug()) {
                        this.implementation.getDebugStream().println(String.valueOf(messages[15]) + remoteName + messages[3] + timeStamp.toString() + "]");
                    }
                }
            }
            catch (FtpException e1) {
                // Timestamp failures are only reported to the debug stream and never fail the
                // upload.
                if (this.implementation.getDebug()) {
                    this.implementation.getDebugStream().println(String.valueOf(messages[15]) + remoteName + messages[25]);
                }
            }
            throw e;
        }
        // Cleanup on the success path mirrors the failure path above.
        this.implementation.setTargetPath(null);
        this.implementation.setTargetFile(null);
        closeQuietly(is);
        // copy the local modification time to the uploaded file
        try {
            if (!hasException && this.getPreserveUploadTimestamp() && !this.implementation.interrupted()) {
                if (!this.implementation.isConnected()) {
                    this.implementation.connect();
                    this.implementation.reset();
                }
                Date timeStamp = new Date(localFile.lastModified());
                this.setFileTimestamp(remoteName, timeStamp);
                if (this.implementation.getDebug()) {
                    this.implementation.getDebugStream().println(String.valueOf(messages[0]) + remoteName + messages[20] + timeStamp.toString() + "]");
                }
            }
        }
        catch (FtpException e) {
            // As above, a failed timestamp update is only logged when debugging is on.
            if (this.implementation.getDebug()) {
                this.implementation.getDebugStream().println(String.valueOf(messages[15]) + remoteName + messages[7]);
            }
        }
    }

    public synchronized void resumeUpload(String localName, long position) throws FtpException {
        this.resumeUpload(localName, localName, position);
    }

    public synchronized void resumeUpload(String localName, String remoteName, long position) throws FtpException {
        this.resumeUpload(new File(this.getLocalDir(), localName), remoteName, position);
    }
}
