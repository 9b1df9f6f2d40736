package com.elrorio.inet.ftp;

import com.elrorio.util.Guard;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.filter.Matcher;
import com.elrorio.util.filter.MatcherFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Public operations are synchronized so that only one of them drives the shared implementation's
 * connection at a time.
 */
public class Ftp implements AutoCloseable{
    private static final MatcherFactory matcherFactory;
    private File localDir;
    private FtpImplementation implementation;
    private Vector entries;
    
    private static final String[] messages;

    /**
     * Deletes every entry in the current remote listing whose name matches the pattern.
     * Directories go through deleteDir and other entries through deleteFile. The first
     * FtpException stops the loop, so later entries are left untouched.
     */
    public synchronized void mdelete(String pattern) throws FtpException {
        Matcher matcher = this.detectListingFormat(pattern);
        FtpEventListener[] listeners = FtpEvent.getListeners();
        Enumeration enumeration = this.getDirListing();
        while (enumeration.hasMoreElements()) {
            Object element;
            if (listeners != null) {
                if (this.implementation.interrupted()) return;
                element = enumeration.nextElement();
            } else {
                element = this.implementation;
            }
            FtpFile ftpFile = (FtpFile) element;
            String filename = ftpFile.getFilename();
            try {
                boolean flag = matcher.matches(filename);
                if (listeners != null) {
                    if (!flag) continue;
                    flag = ftpFile.isDirectory();
                }
                if (flag) {
                    this.deleteDir(filename);
                    if (listeners != null) continue;
                }
                this.deleteFile(filename);
            }
            catch (FtpException ftpException) {
                throw Ftp.passThrough(ftpException);
            }
            if (listeners == null) break;
        }
    }

    /**
     * Each element's toString() is used as the remote name. Null names are skipped, and the first
     * failure aborts the rest.
     */
    public synchronized void mdownload(Enumeration enumeration) throws FtpException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        while (enumeration.hasMoreElements()) {
            Object element;
            if (listeners != null) {
                if (this.implementation.interrupted()) return;
                element = enumeration.nextElement();
            } else {
                element = this.implementation;
            }
            String name = element.toString();
            try {
                if (name != null) {
                    this.download(name);
                }
            }
            catch (FtpException ftpException) {
                throw Ftp.passThrough(ftpException);
            }
            if (listeners == null) break;
        }
    }

    /**
     * Downloads the matching plain files from the current remote listing. The loop returns without
     * error once the transfer is interrupted.
     */
    public synchronized void mdownload(String pattern) throws FtpException {
        Matcher matcher = this.detectListingFormat(pattern);
        FtpEventListener[] listeners = FtpEvent.getListeners();
        Enumeration enumeration = this.getDirListing();
        while (enumeration.hasMoreElements()) {
            Object element;
            if (listeners != null) {
                if (this.implementation.interrupted()) return;
                element = enumeration.nextElement();
            } else {
                element = this.implementation;
            }
            FtpFile ftpFile = (FtpFile) element;
            String filename = ftpFile.getFilename();
            // directories are skipped, only matching files are downloaded
            boolean flag = ftpFile.isDirectory();
            if (listeners != null) {
                if (flag) continue;
                flag = matcher.matches(filename);
            }
            try {
                // Remote names whose local path would leave the local directory are not
                // downloaded.
                if (flag && this.isWithinLocalDir(filename)) {
                    this.download(filename);
                }
            }
            catch (FtpException ftpException) {
                throw Ftp.passThrough(ftpException);
            }
            if (listeners == null) break;
        }
    }

    /**
     * Elements must be Strings, because each one is cast before use and is then resolved by
     * upload(String).
     */
    public synchronized void mupload(Enumeration enumeration) throws FtpException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        while (enumeration.hasMoreElements()) {
            Object element;
            if (listeners != null) {
                if (this.implementation.interrupted()) return;
                element = enumeration.nextElement();
            } else {
                element = this.implementation;
            }
            String name = (String) element;
            try {
                if (name != null) {
                    this.upload(name);
                }
            }
            catch (FtpException ftpException) {
                throw Ftp.passThrough(ftpException);
            }
            if (listeners == null) break;
        }
    }

    /**
     * Uploads entries of the local directory whose names match the pattern, checking for
     * interruption before each one.
     */
    public synchronized void mupload(String pattern) throws FtpException {
        Matcher matcher = this.detectListingFormat(pattern);
        File[] files = this.getLocalDir().listFiles();
        FtpEventListener[] listeners = FtpEvent.getListeners();
        int n = 0;
        while (n < files.length) {
            boolean flag = this.implementation.interrupted();
            if (listeners != null) {
                if (flag) return;
                flag = matcher.matches(files[n].getName());
            }
            try {
                if (flag) {
                    this.upload(files[n]);
                }
            }
            catch (FtpException ftpException) {
                throw Ftp.passThrough(ftpException);
            }
            ++n;
            if (listeners == null) break;
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the ancestor walk. With base
     * /data, "sub/a.txt" gives parent /data/sub, whose parent /data matches, so it returns true.
     * With "../x" the walk starts at / and never meets /data, so it returns false.
     */
    private boolean isWithinLocalDir(String name) {
        try {
            File base = this.getLocalDir().getCanonicalFile();
            File parent = new File(base, name).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(base)) return true;
                parent = parent.getParentFile();
            }
            return false;
        }
        catch (IOException iOException) {
            // If a path cannot be canonicalized, it counts as outside, so the entry is skipped
            // rather than written.
            return false;
        }
    }

    public synchronized String noop() throws FtpException {
        return this.implementation.noop();
    }

    public synchronized void readResponse() throws FtpException {
        this.implementation.readResponse();
    }

    public synchronized void removeFtpListener(FtpListener ftpListener) {
        this.implementation.removeListener(ftpListener);
    }

    public synchronized void renameFile(String oldName, String newName) throws FtpException {
        this.implementation.renameFile(oldName, newName);
    }

    public void reset() {
        this.implementation.reset();
    }

    /**
     * The same name is used for both the local file and the remote file.
     */
    public synchronized File resumeDownload(String name, long offset) throws FtpException {
        return this.resumeDownload(name, name, offset);
    }

    /**
     * An offset of 0 means there is nothing to resume, so this becomes a plain full download.
     */
    public synchronized File resumeDownload(String localName, String remoteName, long offset) throws FtpException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        try {
            if (offset == 0L) return this.download(localName, remoteName);
        }
        catch (FtpException ftpException) {
            throw Ftp.passThrough(ftpException);
        }
        File file = new File(this.getLocalDir(), localName);
        // the remainder is first received into a temporary file and then appended at the offset
        File tempFile = new File(this.getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + messages[14]);
        FileOutputStream fileOutputStream = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            try {
                int n;
                fileOutputStream = new FileOutputStream(tempFile);
                this.implementation.setTargetPath(file.getAbsolutePath());
                this.implementation.setTargetFile(remoteName);
                try {
                    this.implementation.download(fileOutputStream, remoteName, offset);
                }
                catch (FtpException ftpException) {
                    // whatever was received before the failure is still appended
                }
                randomAccessFile = new RandomAccessFile(file, messages[5]);
                randomAccessFile.seek(offset);
                bufferedInputStream = new BufferedInputStream(new FileInputStream(tempFile));
                // The copy buffer is 30 KB (30 * 1024 bytes).
                byte[] buffer = new byte[30720];
                while ((n = bufferedInputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, n);
                    if (listeners == null) return file;
                    if (listeners == null) continue;
                }
            }
            catch (IOException iOException) {
                // I/O failures on the local files surface as FtpException, with the original kept
                // as the cause.
                throw new FtpException(iOException.getMessage(), iOException);
            }
        }
        catch (Throwable error) {
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            Guard.closeQuietly(fileOutputStream);
            Guard.closeQuietly(bufferedInputStream);
            Guard.closeQuietly(randomAccessFile);
            tempFile.delete();
            throw error;
        }
        this.implementation.setTargetPath(null);
        this.implementation.setTargetFile(null);
        Guard.closeQuietly(fileOutputStream);
        Guard.closeQuietly(bufferedInputStream);
        Guard.closeQuietly(randomAccessFile);
        tempFile.delete();
        return file;
    }

    public synchronized void resumeUpload(File file, long offset) throws FtpException {
        this.resumeUpload(file, file.getName(), offset);
    }

    /**
     * Sends the file starting at offset and passes the full local length as the size. The remote
     * timestamp step runs in finally, but it only proceeds when the upload did not fail, timestamp
     * preservation is on and the transfer was not interrupted.
     */
    public synchronized void resumeUpload(File file, String remoteName, long offset) throws FtpException {
        // The stream is opened before any target fields are set, so a file that cannot be opened
        // leaves the implementation unchanged.
        InputStream inputStream = Ftp.openInputStream(file);
        FtpEventListener[] listeners = FtpEvent.getListeners();
        this.implementation.setTargetPath(file.getAbsolutePath());
        this.implementation.setTargetFile(remoteName);
        boolean failed = false;
        try {
            try {
                this.implementation.upload(inputStream, remoteName, false, offset, file.length(), false);
            }
            catch (FtpException ftpException) {
                // The flag is recorded before rethrowing so that finally can skip the timestamp
                // step, while the original exception still propagates.
                failed = true;
                throw ftpException;
            }
        }
        finally {
            this.implementation.setTargetPath(null);
            this.implementation.setTargetFile(null);
            Guard.closeQuietly(inputStream);
            // copy the local modification time to the uploaded file when requested
            try {
                boolean skipReconnect = failed;
                boolean proceed = true;
                if (listeners != null) {
                    proceed = !failed && this.getPreserveUploadTimestamp() && !this.implementation.interrupted();
                    if (proceed) {
                        skipReconnect = this.implementation.isConnected();
                    }
                }
                if (proceed) {
                    // If the connection dropped during the transfer, it is re-established and
                    // reset before the timestamp command is sent.
                    if (!skipReconnect) {
                        this.implementation.connect();
                        this.implementation.reset();
                    }
                    // The remote timestamp is taken from the local file's last-modified time.
                    Date date = new Date(file.lastModified());
                    this.setFileTimestamp(remoteName, date);
                    if (listeners == null || this.implementation.getDebug()) {
                        PrintStream debugStream = this.implementation.getDebugStream();
                        StringBuilder stringBuilder = new StringBuilder();
                        String[] strings = messages;
                        debugStream.println(stringBuilder.append(strings[12]).append(remoteName).append(strings[11]).append(date.toString()).append("]").toString());
                    }
                }
            }
            catch (FtpException ftpException) {
                // A failure to set the timestamp is only written to the debug stream. It never
                // turns a completed upload into an error.
                if (listeners == null || this.implementation.getDebug()) {
                    PrintStream debugStream = this.implementation.getDebugStream();
                    StringBuilder stringBuilder = new StringBuilder();
                    String[] strings = messages;
                    debugStream.println(stringBuilder.append(strings[12]).append(remoteName).append(strings[33]).toString());
                }
            }
        }
    }

    public synchronized void resumeUpload(String name, long offset) throws FtpException {
        this.resumeUpload(name, name, offset);
    }

    /**
     * A relative local name is resolved against the current local directory.
     */
    public synchronized void resumeUpload(String localName, String remoteName, long offset) throws FtpException {
        this.resumeUpload(new File(this.getLocalDir(), localName), remoteName, offset);
    }
}
