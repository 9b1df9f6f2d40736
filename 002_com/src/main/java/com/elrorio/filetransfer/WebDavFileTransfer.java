/*
 * Adapts a WebDAV server, reached through the WebdavResource client, to the FTP-like FileTransfer
 * interface: directory changes, listings, uploads, downloads, renames and deletes become requests
 * on remote paths. connect() must run first. It builds the resource from hostname, username and
 * password and records the server's base path in currentHierPath; getCurrentDir() prefixes that
 * base and getDir() strips it. The resource's current path is shared mutable state: many
 * operations move it with setDir and restore it afterwards. The local directory, which defaults to
 * the process working directory, is the base for downloaded and uploaded files. After each
 * completed operation the class builds an event and passes it to its own listener method, which
 * forwards it to every registered FileTransferListener; WebDAV progress events are translated the
 * same way.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.DiskIterator;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.webdav.lib.WebdavListener;
import org.apache.webdav.lib.WebdavProgressEvent;
import org.apache.webdav.lib.WebdavResource;

/**
 * Implements FileTransferListener itself so that each notification method can be called with a
 * fresh event and also act as the dispatcher to registered listeners; WebdavListener lets the
 * resource report transfer progress back here.
 */
public class WebDavFileTransfer implements FileTransfer, FileTransferListener, WebdavListener {

    /**
     * Used both as a listing name that directory walks skip and, in initLocalDir, as the relative
     * path resolved against the working directory.
     */
    private static final String CURRENT_DIR = ".";
    private static final String UP_DIR = ".";
    /**
     * Compared with listing names in isCurrentOrParentDir, together with the two constants above.
     */
    private static final String PARENT_DIR = "/";

    /**
     * Shared by every instance; createRegex uses it only for non-empty patterns.
     */
    private static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    /**
     * Volatile so that an interrupt() from another thread is seen by the loops that poll
     * interrupted() between files; only reset() clears it again.
     */
    protected volatile boolean interrupted;
    private boolean debug;
    private String hostname;
    private String password;
    private String username;
    private int timeout;

    /**
     * Directory that restorePath returns to after resetPathAndFileName has moved into a file's
     * folder; the empty string means no move took place.
     */
    private String oldPath = "";

    /**
     * Base hierarchy path of the server URL, captured in connect(). getDir() reports paths
     * relative to it and getCurrentDir() prepends it, so it stays empty until a connection exists.
     */
    private String currentHierPath;
    /**
     * Null until connect(); nearly every remote operation dereferences it directly.
     */
    private WebdavResource webDav;

    private File localDir;
    private PrintStream debugStream;

    /**
     * Set by connect() once the resource is created and cleared at the very start of disconnect();
     * interrupt() consults it before touching the resource.
     */
    private boolean isConnected;
    /**
     * Vector of FileTransferListener objects; it may hold nulls, which the dispatch methods skip.
     */
    private final Vector listeners;

    public WebDavFileTransfer() {
        this(null);
    }

    public WebDavFileTransfer(String host) {
        this(host, null, null);
    }

    /**
     * Credentials may be null; createResource attaches them only when the username passes
     * StringTools.isValidString.
     */
    public WebDavFileTransfer(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        this.listeners = new Vector();
        this.currentHierPath = "";
    }

    /**
     * Does nothing: this setter, setAuto, setBinary and setBlockTransferSize keep no state,
     * because transfers go out as HTTP request and response bodies.
     */
    public void setAscii() {
    }

    public void setAuto(boolean flag) {
    }

    public void setBinary() {
    }

    public void setBlockTransferSize(int value) {
    }

    public int getBlockTransferSize() {
        throw new UnsupportedOperationException("getBlockTransferSize() not supported");
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    /**
     * The level is applied at once only on a live connection. Otherwise connect() applies level 3
     * when debugging is on.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        if (webDav != null && isConnected) {
            webDav.setDebug(debug ? 3 : 0);
        }
    }

    public boolean getDebug() {
        return this.debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        // System.setOut changes standard output for the whole process, not only for this object;
        // the stream is also kept for getDebugStream.
        System.setOut(debugStream);
        this.debugStream = debugStream;
    }

    public PrintStream getDebugStream() {
        return this.debugStream;
    }

    /**
     * Resolves newDir against the current remote directory and moves the resource there. Example:
     * with base "/dav" and current path "/dav/docs/", "img" becomes "/dav/docs/img/", while "/pub"
     * becomes "/dav/pub/". Listeners receive the new directory in the relative form that getDir()
     * returns.
     */
    public void setDir(String newDir) throws FileTransferException {
        String oldDir = getCurrentDir();
        try {
            // A name without a leading slash is taken as relative and appended to the absolute
            // current directory.
            if (!newDir.startsWith("/")) {
                newDir = oldDir + newDir + "/";
            }
            // Absolute names are read as relative to the server base, so the base is prepended
            // unless it is already present.
            if (!newDir.startsWith(currentHierPath)) {
                newDir = currentHierPath + newDir;
            }
            // Collections are addressed with a trailing slash, matching how getDir() and
            // getCurrentDir() report them.
            if (!newDir.endsWith("/")) {
                newDir += "/";
            }
            this.webDav.setPath(newDir);
            changeDir(new FileTransferChangeDirEvent(this, getDir()));
        } catch (Exception e) {
            // Puts the resource back at the previous directory so that a failed change leaves the
            // position unchanged. A failure of this restore is swallowed, so the exception thrown
            // carries the original error's message.
            try {
                this.webDav.setPath(oldDir);
            } catch (IOException e1) {
            }
            throw new FileTransferException(e.getMessage());
        }
    }

    /**
     * Turns the resource's absolute path into one relative to currentHierPath, with a leading and
     * a trailing slash. Example: base "/dav" and path "/dav/docs" give "/docs/"; a path equal to
     * the base gives "/".
     */
    public String getDir() {
        String currDir = this.webDav.getPath();
        if (currDir.startsWith(this.currentHierPath)) {
            currDir = currDir.substring(this.currentHierPath.length());
        }
        if (!currDir.endsWith("/")) {
            currDir += "/";
        }
        if (!currDir.startsWith("/")) {
            currDir = "/" + currDir;
        }
        return currDir;
    }

    /**
     * Lists the resource's current collection and keeps the entries whose resource name the Regex
     * accepts. The overload with no argument passes an empty pattern. Matches are converted
     * through createFileTransferRemoteFile, and any failure is wrapped in a FileTransferException.
     */
    public Enumeration getDirListing(String pattern) throws FileTransferException {
        Regex regex = createRegex(pattern);
        Vector result = new Vector();
        try {
            final WebdavResource[] resources = webDav.listWebdavResources();
            for (int i = 0; i < resources.length; i++) {
                WebdavResource resource = resources[i];
                if (regex.matches(resource.getName())) {
                    result.addElement(createFileTransferRemoteFile(resource));
                }
            }

            return result.elements();
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
    }

    public Enumeration getDirListing() throws FileTransferException {
        return getDirListing("");
    }

    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString("");
    }

    /**
     * Builds a text listing from listBasic(). The last string of each row is taken as the entry
     * name for filtering, and kept rows are joined with three spaces and ended with CRLF.
     */
    public String getDirListingAsString(String pattern) throws FileTransferException {
        Regex regex = createRegex(pattern);
        try {
            Vector v = webDav.listBasic();
            StringBuffer buffer = new StringBuffer();
            Enumeration enu = v.elements();
            while (enu.hasMoreElements()) {
                String[] s = (String[]) (String[]) enu.nextElement();
                String name = s[s.length - 1];
                if (regex.matches(name)) {
                    buffer.append(getFileLine(s)).append("\r\n");
                }
            }

            return buffer.toString();
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
    }

    /**
     * Moves the remote directory up one level by trimming the last path segment. Example:
     * "/dav/docs/img/" is trimmed to "/dav/docs" and entered as "/dav/docs/". Nothing changes when
     * the current directory equals the base followed by "/".
     */
    public synchronized void setDirUp() throws FileTransferException {
        try {
            String upDir;
            String display = getCurrentDir();
            String cmpr = currentHierPath + "/";
            if (!display.equals(cmpr)) {
                try {
                    String trimmed = display;
                    if (trimmed.endsWith("/")) {
                        trimmed = trimmed.substring(0, trimmed.length() - 1);
                    }
                    upDir = trimmed.substring(0, trimmed.lastIndexOf("/"));
                } catch (Exception e) {
                    this.webDav.setPath(display);
                    upDir = webDav.getHttpURL().getCurrentHierPath();
                }
                if (!upDir.endsWith("/")) {
                    upDir += "/";
                }
                this.webDav.setPath(upDir);
                changeDir(new FileTransferChangeDirEvent(this, getDir()));
            }
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public Object getImplementation() {
        return null;
    }

    public void setFileTimestamp(String path, Date date) throws FileTransferException {
        // Not supported; callers always get an exception.
        throw new FileTransferException("setFileTimestamp() is not supported.");
    }

    /**
     * The name may contain folders: resetPathAndFileName moves into that folder first, the child
     * resource is looked up by absolute path, and the finally block returns to the starting
     * directory whether or not the lookup succeeded.
     */
    public Date getFileTimestamp(String fileName) throws FileTransferException {
        fileName = resetPathAndFileName(fileName);
        try {
            long time = webDav.getChildResources().getResource(getCurrentDir() + fileName).getGetLastModified();

            return new Date(time);
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            restorePath();
        }
    }

    /**
     * Does nothing when no earlier directory was recorded. oldPath holds getDir()'s relative form,
     * which setDir resolves against the base again.
     */
    private void restorePath() throws FileTransferException {
        if (StringTools.isValidString(oldPath)) {
            setDir(oldPath);
        }
    }

    /**
     * Splits a name that contains "/" into a folder and a bare file name, enters the folder and
     * records the previous directory in oldPath for restorePath. Names without "/" are returned
     * unchanged and leave oldPath empty.
     */
    private String resetPathAndFileName(String fileName) throws FileTransferException {
        // Cleared first so that a leftover value from an earlier call cannot send restorePath to a
        // stale directory.
        oldPath = "";
        String dir;
        if (containsDirs(fileName)) {
            // With current directory "/docs/", both "/docs/x/a.txt" and "sub/a.txt" take this
            // branch. The folder part goes to setDir, which resolves it as absolute or as relative
            // by its leading slash.
            if (absolutePath(fileName)) {
                oldPath = getDir();
                dir = fileName.substring(0, fileName.lastIndexOf("/"));
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                setDir(dir);
            } else {
                // Only names beginning with "./", or names that contain the current directory
                // after their first character, reach here; the folder is appended to the current
                // directory, so "./sub/a.txt" enters "/docs/sub".
                if (fileName.startsWith("./")) {
                    fileName = fileName.substring(2);
                }
                if (fileName.indexOf("/") > 0) {
                    dir = fileName.substring(0, fileName.lastIndexOf("/"));
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    oldPath = getDir();
                    setDir(oldPath + dir);
                }
            }
        }
        return fileName;
    }

    private boolean containsDirs(String fileName) {
        return fileName.indexOf("/") >= 0;
    }

    private boolean absolutePath(String fileName) {
        // True when the current relative directory does not occur after the first character of the
        // name and the name does not start with "./". For current directory "/docs/", "/docs/a"
        // gives index 0 and "sub/a" gives -1; both count as absolute.
        return fileName.indexOf(getDir()) <= 0 && !fileName.startsWith("./");
    }

    /**
     * Follows the same path handling as getFileTimestamp. resetPathAndFileName runs inside the try
     * block, so its failures are wrapped too, and the finally block restores the directory.
     */
    public long getFilesize(String fileName) throws FileTransferException {
        try {
            fileName = resetPathAndFileName(fileName);
            long size = webDav.getChildResources().getResource(getCurrentDir() + fileName).getGetContentLength();

            return size;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            restorePath();
        }
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * Returns the resource's data stream for the file in the current directory, starting at
     * restartPos; the caller reads and closes it.
     */
    public InputStream getInputStream(String fileName, long restartPos) throws FileTransferException {
        try {
            return webDav.getMethodData(getCurrentDir() + fileName, restartPos);
        } catch (Exception e) {
            throw new FileTransferException("", e);
        }
    }

    /**
     * Rejects a path that is missing or is not a directory through Assert before storing it.
     */
    public void setLocalDir(File localDir) {
        Assert.isTrue(
            localDir.exists() && localDir.isDirectory(),
            "Directory does not exist: " + localDir.toString());
        this.localDir = localDir;
    }


    /**
     * Created lazily on first use from the working directory; see initLocalDir.
     */
    public File getLocalDir() {
        if (localDir == null) {
            initLocalDir();
        }
        return localDir;
    }

    /**
     * Enumerates the local directory through DiskIterator with a "*" pattern; uploadDir expects
     * File elements from it.
     */
    public Enumeration getLocalDirListing() {
        String displayDir = getLocalDir().toString();
        return new DiskIterator(displayDir, "*", false, true, false);
    }

    public int getMode() {
        return 0;
    }

    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing("");
    }

    public Enumeration getNameListing(String pattern) throws FileTransferException {
        throw new FileTransferException("getNameListing() is not supported.");
    }

    /**
     * Streams an upload through a pipe. The caller writes to the returned stream while a daemon
     * worker thread feeds the connected input side to putMethod. Only close() reports the outcome:
     * it ends the pipe, waits for the worker and rethrows any upload failure as an IOException.
     * Writing and reading must happen on different threads, which the worker provides.
     */
    public OutputStream getOutputStream(final String fileName, final long restartPos, boolean overwrite) throws FileTransferException {
        try {
            final String remoteFile = getCurrentDir() + fileName;

            // One-element arrays act as mutable holders that the anonymous classes below can
            // share, since they may only capture final locals.
            final Exception[] failure = new Exception[1];
            final Thread[] worker = new Thread[1];
            final PipedOutputStream out = new PipedOutputStream() {
                public void close() throws IOException {
                    super.close();
                    try {
                        // Joining before reading failure[0] makes the worker's result visible and
                        // complete; without it close() could return before the upload has
                        // finished.
                        worker[0].join();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag for the caller and reports the wait as an
                        // interrupted I/O operation.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                    if (failure[0] != null) {
                        throw new IOException(failure[0].getMessage());
                    }
                }
            };
            // Connected before the worker starts, so the first bytes the caller writes already
            // have a reader.
            final PipedInputStream in = new PipedInputStream(out);

            Thread t = new Thread() {
                public void run() {
                    try {
                        if (!webDav.putMethod(remoteFile, in, restartPos)) {
                            throw new Exception("Error uploading file " + remoteFile);
                        }
                    } catch (Exception e) {
                        failure[0] = e;
                    } finally {
                        // Closing the read side after putMethod ends, on success or failure, makes
                        // later writes by the caller fail with an IOException instead of blocking
                        // once the pipe buffer is full.
                        IOTools.close(in);
                    }
                }
            };
            // Daemon thread, so an upload still waiting for data does not keep the JVM alive on
            // its own.
            t.setDaemon(true);
            // Stored before start() and before the stream is returned, so close() always has a
            // thread to join.
            worker[0] = t;
            t.start();

            return out;
        } catch (IOException e) {
            throw new FileTransferException("", e);
        }
    }

    /**
     * Passive mode, the port and the proxy setters below keep no state; everything about the
     * server comes from the URL string given as hostname.
     */
    public void setPassive(boolean passive) {
    }

    public boolean getPassive() {
        return false;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPort(int port) {
    }

    public int getPort() {
        return 0;
    }

    public void setProxyAuthentication(String username, String password) {
    }

    public void setProxyHost(String host, int port) {
    }

    public void setProxyType(String proxyType) {
    }

    public void clearProxySettings() {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setWireEncoding(String wireEncoding) {
    }

    public String getWireEncoding() {
        throw new UnsupportedOperationException("Wire encoding not supported");
    }

    public void addFileTransferListener(FileTransferListener e) {
        this.listeners.addElement(e);
    }

    /**
     * Each notification method here and below both receives callbacks and dispatches them: after
     * an operation the class calls it with a new event, and it forwards the event to every
     * registered listener in registration order, skipping null entries.
     */
    public void changeDir(FileTransferChangeDirEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.changeDir(e);
            }
        }
    }

    public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) {
    }

    /**
     * Creates the resource, records the server's base path, applies debugging and registers for
     * progress events before announcing the connection. Any failure becomes a
     * FileTransferException that keeps only the message.
     */
    public void connect() throws FileTransferException {
        try {
            this.webDav = createResource();
            this.isConnected = true;
            // Every later path conversion depends on this value, so it must be read before any
            // setDir or getDir call.
            this.currentHierPath = webDav.getHttpURL().getCurrentHierPath();
            if (debug) {
                webDav.setDebug(3);
            }
            // Registers this object so the resource's progress reports reach
            // progress(WebdavProgressEvent).
            webDav.addWebdavListener(this);
            connected(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void connected(FileTransferConnectedEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.connected(e);
            }
        }
    }

    public void createDir(FileTransferCreateDirEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.createDir(event);
            }
        }
    }

    public void deleteDir(FileTransferDeleteDirEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.deleteDir(event);
            }
        }
    }

    public void deleteDir(String dir) throws FileTransferException {
        deleteDir(dir, false);
    }

    /**
     * Listeners are notified only after the deletion has returned without an exception.
     */
    public void deleteDir(String dir, boolean recursive) throws FileTransferException {
        deleteDirRecursive(dir, recursive);
        deleteDir(new FileTransferDeleteDirEvent(this, dir, getDir()));
    }

    public void deleteFile(FileTransferDeleteFileEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.deleteFile(event);
            }
        }
    }

    /**
     * Sends a delete request for the name inside the current directory; a false result becomes an
     * exception, and the delete event goes out only on success.
     */
    public synchronized void deleteFile(String filename) throws FileTransferException {
        try {
            if (!webDav.deleteMethod(getCurrentDir() + filename)) {
                throw new Exception("Error deletion file " + filename);
            }
            deleteFile(new FileTransferDeleteFileEvent(this, filename, getDir()));
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    /**
     * The flag is cleared before closing so interrupt() stops reaching the resource. The
     * disconnect event is sent only when a resource had been created.
     */
    public void disconnect() throws FileTransferException {
        try {
            this.isConnected = false;
            if (webDav != null) {
                webDav.close();
                webDav.removeWebdavListener(this);
                disconnected(new FileTransferDisconnectedEvent(this, hostname));
            }
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void disconnected(FileTransferDisconnectedEvent fileTransferdisconnectedEvent) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.disconnected(fileTransferdisconnectedEvent);
            }
        }
    }

    public void download(FileTransferDownloadEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.download(event);
            }
        }
    }

    public File download(String filename) throws FileTransferException {
        return download(filename, filename);
    }

    /**
     * Resolves the local target under getLocalDir(), creates missing parent folders and fetches
     * the remote file into it. The finally block sends a download event on success and on failure,
     * with the local length and the elapsed milliseconds, and then removes the partial file after
     * a failure.
     */
    public synchronized File download(String localFilename, String filename) throws FileTransferException {
        File localFile = new File(getLocalDir(), localFilename);
        boolean error = false;
        createDirectoryStructure(localFile);
        long msecs = System.currentTimeMillis();

        try {
            if (!webDav.getMethod(getCurrentDir() + filename, localFile)) {
                throw new Exception("Error downloading file " + filename);
            }
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            download(new FileTransferDownloadEvent(
                this, localFilename, getDir() + filename, localFile.length(), System.currentTimeMillis() - msecs, error));

            if (error) {
                // Runs after the event, so listeners still see how many bytes had arrived before
                // the failure.
                localFile.delete();
            }
        }

        return localFile;
    }

    public void download(OutputStream out, String filename) throws FileTransferException {
        throw new FileTransferException("OutputStream downloading is not supported.");
    }

    /**
     * Copies one remote folder into a same-named local folder, recursing into subfolders. Example:
     * dir "a/b/" creates local folder "b", while ".." keeps the current local folder. The finally
     * block restores both the remote and the local directory, even when a download fails.
     */
    public void downloadDir(String dir) throws FileTransferException {
        String remoteCurDir = getCurrentDir();
        setDir(getCurrentDir() + dir);
        File localCurDir = getLocalDir();
        try {
            String subDirName = getDirectoryName(dir);
            if (!subDirName.equals("..")) {
                setLocalDir(makeLocalDir(subDirName));
            }

            // The interrupt flag is polled between entries; a transfer already running is stopped
            // through interrupt(), which also interrupts the resource.
            for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted();) {
                FileTransferRemoteFile f = (FileTransferRemoteFile) e.nextElement();

                if (!f.isDirectory()) {
                    // Each name must resolve inside the local directory before any file or folder
                    // is written for it.
                    checkLocalPath(f.getFilename());
                    download(f.getFilename());
                } else if (!isCurrentOrParentDir(f)) {
                    checkLocalPath(f.getFilename());
                    downloadDir(f.getFilename());
                }
            }
        } finally {
            setDir(remoteCurDir);
            setLocalDir(localCurDir);
        }
    }


    /**
     * Downloads a remote folder with reconnect-and-retry. File and empty-folder lists are
     * collected once, before the loop. The private worker removes each file from fileList as it
     * finishes, so a retry resumes at the first file not yet done. With retries = 2 and every
     * attempt failing, three attempts run and the third throws. Directories are restored only
     * after success.
     */
    public void downloadDir(String dir, int retries, boolean downloadSubDirs) throws FileTransferException {
        String remoteCurDir = getDir();
        setDir(dir);
        File localCurDir = getLocalDir();

        String remoteSubDirName = getDirectoryName(dir);
        if (!remoteSubDirName.equals("..")) {
            setLocalDir(makeLocalDir(remoteSubDirName));
        }

        // Paths are built from getDir() after the setDir above, so they are relative to the server
        // base, for example "/docs/img/a.png".
        Vector fileList = getRemoteFileList(dir);
        Vector emptyDirList = getRemoteEmptyDirList(dir);
        File f = new File(dir);
        makeEmptyLocalDirs(emptyDirList, f);
        String realCurDir = getDir();
        File realLocalCurDir = getLocalDir();
        boolean ok = false;
        do {
            try {
                // The worker re-enters realCurDir and realLocalCurDir before each file, which lets
                // it continue after connect() has reset the resource to the base path.
                downloadDir(realCurDir, realLocalCurDir, downloadSubDirs, fileList);
                ok = true;
            } catch (Exception e) {
                if (retries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                disconnect();
                connect();
            }
        } while (retries-- > 0 && !ok);

        if (ok) {
            setDir(remoteCurDir);
            setLocalDir(localCurDir);
        }
    }

    /**
     * Consumes fileList from its head. Before each file it goes back to the base folders and, when
     * FileTools reports a non-empty relative path between remoteDir and the file, descends into
     * that path on both sides. An element is removed only after its download returns, so a failure
     * leaves it first in the list for the next attempt.
     */
    private void downloadDir(String remoteDir, File localDir, boolean downloadSubDirs, Vector fileList)
        throws IOException, FileTransferException {
        File remoteDirFile = new File(remoteDir);
        while (fileList.size() > 0 && !interrupted()) {
            setDir(remoteDir);
            setLocalDir(localDir);
            String sourceFilename = (String) fileList.elementAt(0);
            File sourceFile = new File(sourceFilename);
            String fileRelativePath = FileTools.getRelativePath(remoteDirFile, sourceFile);
            if (fileRelativePath != null && !fileRelativePath.equals("")) {
                checkLocalPath(fileRelativePath);
                setDir(fileRelativePath);
                setLocalDir(makeLocalDir(fileRelativePath));
            }

            checkLocalPath(sourceFile.getName());
            download(sourceFile.getName());
            fileList.remove(0);
        }
    }

    /**
     * Recreates each listed remote empty folder locally under the current local directory, using
     * its path relative to baseDir; each path is checked to stay inside the local directory.
     */
    private void makeEmptyLocalDirs(Vector emptyDirList, File baseDir) throws FileTransferException {
        Enumeration e = emptyDirList.elements();
        while (e.hasMoreElements()) {
            String emptyDir = (String) e.nextElement();
            File f = new File(emptyDir);
            try {
                String localEmptyDirPath = FileTools.getRelativePath(baseDir, f, false);
                if (StringTools.isValidString(localEmptyDirPath)) {
                    checkLocalPath(localEmptyDirPath);
                    makeLocalDir(localEmptyDirPath);
                }
            } catch (IOException e1) {
                throw new FileTransferException(e1.getMessage());
            }
        }
    }

    /**
     * Collects absolute paths of files depth-first. Folders contribute only their contents, so
     * empty folders are handled separately through FileTools.getEmptyDirList.
     */
    private Vector getLocalFileList(File local) {
        Vector fileList = new Vector();
        File[] files = local.listFiles();

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                fileList.addAll(getLocalFileList(f));
            } else {
                fileList.add(f.getAbsolutePath());
            }
        }
        return fileList;
    }

    /**
     * Walks the resource's current directory, which must match remoteDir when called, because
     * remoteDir serves only as the prefix for the returned paths. Empty subfolders are recorded;
     * non-empty ones are entered and searched, then left again.
     */
    private Vector getRemoteEmptyDirList(String remoteDir) throws FileTransferException {
        Vector emptyDirList = new Vector();
        // Ensures a separator before appending names, so "docs" plus "img" becomes "docs/img".
        if (!remoteDir.endsWith("/") && !remoteDir.endsWith("\\")) {
            remoteDir += "/";
        }

        for (Enumeration e = getDirListing(); e.hasMoreElements();) {
            FileTransferRemoteFile f = (FileTransferRemoteFile) e.nextElement();
            if (!f.isDirectory() || isCurrentOrParentDir(f)) {
                continue;
            }

            if (isEmptyDir(f.getFilename())) {
                emptyDirList.add(remoteDir + f.getFilename());
            } else {
                String origDir = getDir();
                setDir(f.getFilename());
                emptyDirList.addAll(getRemoteEmptyDirList(remoteDir + f.getFilename()));
                setDir(origDir);
            }
        }
        return emptyDirList;
    }

    /**
     * Lists the files of the current remote directory and its subfolders. Each level rebuilds its
     * prefix from getDir() after entering the subfolder, so nested files get their full relative
     * path; the baseDir argument does not affect the result.
     */
    private Vector getRemoteFileList(String baseDir) throws FileTransferException {
        Vector fileList = new Vector();
        String remoteDir = getDir();
        if (!remoteDir.endsWith("/") && !remoteDir.endsWith("\\")) {
            remoteDir += "/";
        }

        for (Enumeration e = getDirListing(); e.hasMoreElements();) {
            FileTransferRemoteFile f = (FileTransferRemoteFile) e.nextElement();
            if (!f.isDirectory()) {
                fileList.add(remoteDir + f.getFilename());
            } else {
                if (isCurrentOrParentDir(f)) {
                    continue;
                }

                String origDir = getDir();
                setDir(f.getFilename());
                fileList.addAll(getRemoteFileList(remoteDir));

                setDir(origDir);
            }
        }

        return fileList;
    }

    /**
     * Sets the flag polled by the multi-file loops and, when connected, interrupts the resource's
     * current request. The flag stays set, so later batch operations stop at once until reset() is
     * called.
     */
    public void interrupt() {
        interrupted = true;
        if (isConnected) {
            webDav.interrupt();
        }
    }

    public boolean interrupted() {
        return interrupted;
    }

    /**
     * Names containing ';' are refused before any request is sent. Otherwise a collection is
     * created inside the current directory, and listeners are told only on success.
     */
    public void makeDir(String dirname) throws FileTransferException {
        if (dirname.indexOf(";") >= 0) {
            throw new FileTransferException("Cannot create directory with ';' symbol.");
        }
        try {
            if (!webDav.mkcolMethod(getCurrentDir() + dirname)) {
                throw new Exception("Error creating directory " + dirname);
            }
            createDir(new FileTransferCreateDirEvent(this, dirname, getDir()));
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    /**
     * Creates each missing segment of dir below the current directory. A leading copy of the
     * current absolute directory is removed first. For each segment, entering it is tried; when
     * that throws, the segment is created from its parent and then entered. Example: from
     * "/dav/docs/", "a/b" creates and enters "a" and then "b". The start directory is restored at
     * the end.
     */
    public void makeDirRecursive(String dir) throws FileTransferException {
        String oldDir = getCurrentDir();
        if (dir.indexOf(oldDir) == 0) {
            dir = dir.substring(oldDir.length());
        }
        StringTokenizer t = new StringTokenizer(dir, "/");
        while (t.hasMoreElements()) {
            String subdir = (String) t.nextElement();
            String orig = getCurrentDir();
            try {
                String subdirPath = subdir + "/";
                setDir(getCurrentDir() + subdirPath);
            } catch (FileTransferException e) {
                // makeDir creates relative to getCurrentDir(), so the parent must be current again
                // before the create.
                setDir(orig);
                makeDir(subdir);
                setDir(getCurrentDir() + subdir);
            }
        }
        setDir(oldDir);
    }

    /**
     * Creates missing parents and the folder itself under the local directory and returns it,
     * whether or not it existed already.
     */
    public File makeLocalDir(String dirname) {
        File f = new File(getLocalDir(), dirname);
        createDirectoryStructure(f);
        if (!f.exists()) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Each element's toString() is used as a name that resolves the same way locally and remotely.
     */
    public void mdownload(Enumeration filenames) throws FileTransferException {
        while (filenames.hasMoreElements() && !interrupted()) {
            String filename = filenames.nextElement().toString();
            if (filename != null) {
                download(filename);
            }
        }
    }

    /**
     * Downloads the non-directory entries of the current remote directory whose names match the
     * pattern, checking that each one resolves inside the local directory.
     */
    public synchronized void mdownload(String pattern) throws FileTransferException {
        Regex regex = createRegex(pattern);
        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted();) {
            FileTransferRemoteFile f = (FileTransferRemoteFile) e.nextElement();
            String filename = f.getFilename();
            if (!f.isDirectory() && regex.matches(filename)) {
                checkLocalPath(filename);
                download(filename);
            }
        }
    }

    public void mupload(Enumeration filenames) throws FileTransferException {
        while (filenames.hasMoreElements() && !interrupted()) {
            String filename = (String) filenames.nextElement();
            if (filename != null) {
                upload(filename);
            }
        }
    }

    /**
     * Only the top level of the local directory is scanned. A matching subfolder still goes to
     * upload(File), which hands it to uploadDir.
     */
    public synchronized void mupload(String pattern) throws FileTransferException {
        Regex regex = createRegex(pattern);
        File dir = getLocalDir();

        File[] files = dir.listFiles();
        for (int i = 0; i < files.length && !interrupted(); i++) {
            if (regex.matches(files[i].getName())) {
                upload(files[i]);
            }
        }
    }

    public void progress(FileTransferProgressEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.progress(e);
            }
        }
    }

    /**
     * Translates a resource progress event. The path is getDir() at the moment of the report, and
     * the mode argument is fixed at 0.
     */
    public void progress(WebdavProgressEvent e) {
        progress(new FileTransferProgressEvent(
            e.getSource(), e.getFileName(), getDir(), 0, e.getBytes(), e.getTotalBytes()));

    }

    public void removeFileTransferListener(FileTransferListener l) {
        this.listeners.removeElement(l);
    }

    public void renameFile(FileTransferRenameFileEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.renameFile(event);
            }
        }
    }

    /**
     * Sends a move request within the current directory, with the listing deciding folder handling
     * as described below; the rename event goes out only after the move succeeds.
     */
    public synchronized void renameFile(String oldfile, String newfile) throws FileTransferException {
        try {
            boolean isFolder = false;
            // The listing entry whose name equals oldfile decides whether it is treated as a
            // folder. Folders are moved with a trailing slash on both source and target.
            for (Enumeration en = getDirListing(); en.hasMoreElements();) {
                FileTransferRemoteFile entry = (FileTransferRemoteFile) en.nextElement();
                if (entry.getFilename().equals(oldfile)) {
                    isFolder = entry.isDirectory();
                    break;
                }
            }
            if (isFolder) {
                if (!webDav.moveMethod(getCurrentDir() + oldfile + "/", getCurrentDir() + newfile + "/")) {
                    throw new FileTransferException("Error renaming file " + oldfile);
                }
            } else {
                if (!webDav.moveMethod(getCurrentDir() + oldfile, getCurrentDir() + newfile)) {
                    throw new FileTransferException("Error renaming file " + oldfile);
                }
            }
            renameFile(new FileTransferRenameFileEvent(this, oldfile, newfile, getDir()));
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void reset() {
        this.interrupted = false;
    }

    public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) {
    }

    public void resumeDownload(String filename, long startingPoint) throws FileTransferException {
        resumeDownload(filename, filename, startingPoint);
    }

    /**
     * Fetches the remote size first, then requests the byte range from startingPoint to size - 1
     * into the local file. Example: with a 100-byte file, starting at 40 asks for bytes 40..99. A
     * failed size lookup throws before the try block, so no event is sent for it.
     */
    public void resumeDownload(String filename, String remotename, long startingPoint) throws FileTransferException {
        boolean error = false;
        File localFile = new File(getLocalDir(), filename);
        long length = getFilesize(remotename);
        long msecs = System.currentTimeMillis();
        try {
            long last = length - 1;
            // Nothing is left to fetch. Returning inside the try block still runs the finally
            // block, so listeners get a download event without an error flag.
            if (startingPoint > last) {
                return;
            }

            if (!webDav.getMethod(getCurrentDir() + remotename, localFile, startingPoint, last, length)) {
                throw new Exception("Error downloading file " + remotename);
            }
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            download(new FileTransferDownloadEvent(
                this, filename, getDir() + remotename, length, System.currentTimeMillis() - msecs, error));
            // After a failure the local file is removed only if it is still empty, so bytes kept
            // from an earlier partial download survive.
            if (error && localFile.length() == 0) {
                localFile.delete();
            }
        }
    }

    /**
     * Sends the file's bytes from startingPoint to the end, with the full length as total.
     * Example: a 1000-byte file resumed at 400 sends bytes 400..999. When startingPoint lies past
     * the last byte, the method returns before the try block, so no event is sent.
     */
    public void resumeUpload(File file, long startingPoint) throws FileTransferException {
        boolean error = false;
        String filename = file.getName();
        long last = file.length() - 1;
        if (startingPoint > last) {
            return;
        }
        long msecs = System.currentTimeMillis();

        try {
            if (!webDav.putMethod(getCurrentDir() + filename, file, startingPoint, last, file.length())) {
                throw new Exception("Error uploading file " + file.getName());
            }
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(
                this, file.getName(), getDir() + filename, error ? -1 : file.length(), System.currentTimeMillis() - msecs));
        }
    }

    public void resumeUpload(String pathname, long startingPoint) throws FileTransferException {
        resumeUpload(new File(pathname), startingPoint);
    }

    public void upload(FileTransferUploadEvent e) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener l = (FileTransferListener) it.next();
            if (l != null) {
                l.upload(e);
            }
        }
    }

    /**
     * The name goes to putMethod exactly as given, without the getCurrentDir() prefix that the
     * other uploads add. The event reports -1 bytes after a failure.
     */
    public void upload(byte[] data, String filename) throws FileTransferException {
        boolean error = false;
        long msecs = System.currentTimeMillis();
        try {
            if (!webDav.putMethod(filename, data)) {
                throw new Exception("Error uploading data.");
            }
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(this, filename, getDir(), error ? -1 : data.length, System.currentTimeMillis() - msecs));
        }
    }

    public void upload(byte[] data, String targetName, boolean overwrite) throws FileTransferException {
        upload(data, targetName);
    }

    /**
     * The overloads below all lead to upload(File, String, boolean): a local name resolves against
     * getLocalDir(), and the remote name defaults to the local file's name.
     */
    public synchronized void upload(File localFile) throws FileTransferException {
        upload(localFile, false);
    }

    public synchronized void upload(String localFilename) throws FileTransferException {
        upload(localFilename, false);
    }

    public synchronized void upload(String localFilename, boolean overwrite) throws FileTransferException {
        upload(localFilename, localFilename, overwrite);
    }

    public void upload(String localFilename, String remoteFilename) throws FileTransferException {
        upload(localFilename, remoteFilename, false);
    }

    public synchronized void upload(String localFilename, String remoteFilename, boolean overwrite)
        throws FileTransferException {
        upload(new File(getLocalDir(), localFilename), remoteFilename, overwrite);
    }

    public synchronized void upload(File localFile, boolean overwrite) throws FileTransferException {
        upload(localFile, localFile.getName(), overwrite);
    }

    public synchronized void upload(File localFile, String remoteFilename) throws FileTransferException {
        upload(localFile, remoteFilename, false);
    }

    /**
     * A directory goes to uploadDir under its own name, and remoteFilename is not used for it. A
     * file is sent into the current directory, and the finally block reports its size, or -1 after
     * a failure.
     */
    public synchronized void upload(File localFile, String remoteFilename, boolean overwrite) throws FileTransferException {
        if (localFile.isDirectory()) {
            uploadDir(localFile);
            return;
        }

        boolean error = false;
        long msecs = System.currentTimeMillis();

        try {
            if (!webDav.putMethod(getCurrentDir() + remoteFilename, localFile)) {
                throw new Exception("Error uploading file " + localFile.getName());
            }
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(
                this, localFile.getName(), getDir() + remoteFilename, error ? -1 : localFile.length(), System.currentTimeMillis() - msecs));
        }
    }

    public void upload(String extension, File f) throws FileTransferException {
        if (StringTools.isValidString(extension)) {
            String uploadName;
            if (extension.startsWith(".")) {
                uploadName = f.getName() + extension;
            } else {
                uploadName = f.getName() + "." + extension;
            }
            // Uploads under a temporary name, then removes any existing target and renames into
            // place. Failure of delete is ignored, so a missing target does not stop the rename.
            // "a.txt" with "tmp" or ".tmp" is sent as "a.txt.tmp". If interrupted, the file stays
            // under the temporary name.
            upload(f, uploadName);
            if (!interrupted()) {
                String remoteName = f.getName();
                try {
                    deleteFile(remoteName);
                } catch (FileTransferException ignore) {
                }
                renameFile(uploadName, remoteName);
            }

        } else {
            // Without a valid extension the file is sent directly under its own name.
            upload(f, false);
        }
    }

    public void uploadDir(File localCurDir) throws FileTransferException {
        uploadDir(localCurDir, null);
    }

    /**
     * Mirrors a local folder tree into a same-named remote collection inside the current
     * directory. Files go through upload(extension, f), so each one may be staged under a
     * temporary name. The finally block restores both directories.
     */
    public void uploadDir(File localCurDir, String extension) throws FileTransferException {
        Assert.isTrue(
            localCurDir.exists() && localCurDir.isDirectory(),
            "Directory does not exist: " + localCurDir.getAbsolutePath());

        try {
            // A failed create is ignored, so the upload proceeds when the collection cannot be
            // made, for example because it already exists; the setDir below then fails if the
            // collection is really missing.
            makeDir(localCurDir.getName());
        } catch (FileTransferException ignore) {
        }

        String remoteCurDir = getCurrentDir();
        File localOldDir = getLocalDir();

        try {
            setDir(getCurrentDir() + localCurDir.getName() + "/");

            localOldDir = getLocalDir();
            setLocalDir(localCurDir);
            Enumeration e = getLocalDirListing();
            while (e.hasMoreElements() && !interrupted()) {
                File f = (File) e.nextElement();

                if (f.isFile()) {
                    upload(extension, f);
                } else if (!isCurrentOrParentDir(f)) {
                    uploadDir(f, extension);
                }
            }
        } finally {
            setDir(remoteCurDir);
            setLocalDir(localOldDir);
        }
    }

    /**
     * Uploads a local tree with reconnect-and-retry. Remote empty folders are created once, before
     * the loop. The private worker iterates fileList without shortening it, so each retry sends
     * again from the first file. Retry counting matches downloadDir: retries + 1 attempts when
     * every attempt fails. Directories are restored only after success.
     */
    public void uploadDir(File localCurDir, int retries, boolean ignoreTimestamps, String extension)
        throws FileTransferException {
        Assert.isTrue(
            localCurDir.exists() && localCurDir.isDirectory(),
            "Directory does not exist: " + localCurDir.getAbsolutePath());

        try {
            makeDir(localCurDir.getName());
        } catch (FileTransferException ignore) {
        }


        String oldDir = getDir();
        // Entered relative to the current remote directory, where the collection was just created
        // or already existed.
        setDir(localCurDir.getName());
        File realCurDir = getLocalDir();
        setLocalDir(localCurDir);

        Vector fileList = getLocalFileList(localCurDir);
        String realRemoteDir = getDir();

        makeEmptyDir(FileTools.getEmptyDirList(localCurDir), localCurDir);

        boolean ok = false;
        do {
            try {
                uploadDir(fileList, realRemoteDir, localCurDir, extension, ignoreTimestamps);
                ok = true;
            } catch (Exception e) {
                if (retries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                disconnect();
                connect();
            }
        } while (retries-- > 0 && !ok);

        if (ok) {
            setDir(oldDir);
            setLocalDir(realCurDir);
        }
    }

    /**
     * For each file, the worker returns to the remote base and finds the path relative to
     * localBaseDir. The first time a relative path is seen, makePath creates its folders and
     * descends into them; later files with the same path only enter it. The file is then uploaded
     * there.
     */
    private void uploadDir(Vector fileList, String remoteBaseDir, File localBaseDir, String extension, boolean timestamps)
        throws FileTransferException, IOException {
        Vector processedDirs = new Vector();
        for (Iterator iter = fileList.iterator(); iter.hasNext() && !interrupted();) {
            String tempStr = (String) iter.next();
            File localFile = new File(tempStr);
            setDir(remoteBaseDir);
            String localFileRelativePath = FileTools.getRelativePath(localBaseDir, localFile);
            if (StringTools.isValidString(localFileRelativePath)) {
                if (isNewDir(processedDirs, localFileRelativePath)) {
                    makePath(localFileRelativePath);
                } else {
                    setDir(localFileRelativePath);
                }
            }

            if (localFile.isFile()) {
                upload(extension, localFile);
            }
        }
    }

    /**
     * Records a relative path on first sight and reports true; repeats give false. Two paths are
     * equal when their File names and their parents are equal, so "a/b" seen twice is new only the
     * first time.
     */
    private boolean isNewDir(Vector processedDirs, String localFileRelativePath) {
        File f = new File(localFileRelativePath);
        String parent = f.getParent();
        for (Iterator iter = processedDirs.iterator(); iter.hasNext();) {
            String path = (String) iter.next();
            File cmprFile = new File(path);
            String cmprParent = cmprFile.getParent();

            if (f.getName().equals(cmprFile.getName()) && ((cmprParent == null && parent == null)
                || (cmprParent != null && cmprParent.equals(parent)))) {
                return false;
            }
        }

        processedDirs.add(localFileRelativePath);
        return true;
    }

    /**
     * Creates the remote counterpart of each local empty folder, relative to localBaseDir.
     * makePath leaves the resource inside the deepest folder, so the remote start directory is
     * entered again after each one.
     */
    private void makeEmptyDir(Vector emptyDirList, File localBaseDir) throws FileTransferException {
        try {
            Enumeration e = emptyDirList.elements();
            String remoteDir = getDir();
            if (!remoteDir.endsWith("/") && !remoteDir.endsWith("\\")) {
                remoteDir += "/";
            }

            while (e.hasMoreElements()) {
                String emptyDir = (String) e.nextElement();
                String remoteEmptyDirRelativePath = FileTools.getRelativePath(localBaseDir, new File(emptyDir), false);
                makePath(remoteEmptyDirRelativePath);

                setDir(remoteDir);
            }
        } catch (IOException e1) {
            throw new FileTransferException(e1.getMessage());
        }
    }

    /**
     * Creates the segments of a relative path from the outermost inward and ends inside the last
     * one. Example: "a/b/c" creates and enters "a", then "b", then "c". Create failures are
     * ignored so existing segments are reused; entering a segment that is missing throws.
     */
    private void makePath(String path) throws FileTransferException {
        File pathFile = new File(path);
        if (pathFile.getParent() != null) {
            makePath(pathFile.getParent());
        }

        String dirName = pathFile.getName();
        try {
            makeDir(dirName);
        } catch (FileTransferException ignore) {
        }

        setDir(dirName);
    }

    /**
     * Compiles the argument as a Perl5 regular expression on each call and succeeds when the
     * pattern occurs anywhere in the name, so "txt" matches "a.txt.bak". Compile errors become
     * FileTransferExceptions.
     */
    private static boolean matches(String name, String wildcard) throws FileTransferException {
        try {
            Pattern pattern = new Perl5Compiler().compile(wildcard);
            return new Perl5Matcher().contains(name, pattern);
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    /**
     * Matching folders go to the non-recursive deleteDir, which removes their files but keeps any
     * folder that still has content; matching files are deleted directly.
     */
    public synchronized void mdelete(String wildcard) throws FileTransferException {
        for (Enumeration enu = getDirListing(); enu.hasMoreElements() && !interrupted();) {
            FileTransferRemoteFile f = (FileTransferRemoteFile) enu.nextElement();
            String filename = f.getFilename();
            if (matches(filename, wildcard)) {
                if (f.isDirectory()) {
                    deleteDir(filename);
                } else {
                    deleteFile(filename);
                }
            }
        }
    }

    public String uploadUnique(String file) throws FileTransferException {
        return uploadUnique(new File(file));
    }

    /**
     * The file stream is opened here and closed in the finally block after the upload, whatever
     * its outcome.
     */
    public String uploadUnique(File f) throws FileTransferException {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            return uploadUnique(in, f.getName());
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            IOTools.close(in);
        }
    }

    /**
     * Chooses a name that is not yet in the current remote listing, sends the stream under it and
     * returns it. The event carries that chosen name and a size of 0.
     */
    public synchronized String uploadUnique(InputStream in, String filename) throws FileTransferException {
        long msecs = System.currentTimeMillis();
        try {
            filename = getRemoteUniqueFileName(filename);
            if (!webDav.putMethod(getCurrentDir() + filename, in)) {
                throw new Exception("Error uploading file " + filename);
            }
            return filename;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(this, filename, getDir(), 0, System.currentTimeMillis() - msecs));
        }
    }

    /**
     * Builds the absolute remote directory from the base and the relative directory. Example: base
     * "/dav" with "/docs/" gives "/dav/docs/". Leading double slashes are collapsed, so base "/"
     * with "/docs/" gives "/docs/".
     */
    public String getCurrentDir() {
        String dir = currentHierPath + getDir();
        while (dir.startsWith("//")) {
            dir = dir.substring(1, dir.length());
        }
        return dir;
    }

    private static boolean isCurrentOrParentDir(File file) {
        String filename = file.getName();
        return filename.equals(CURRENT_DIR) || filename.equals(UP_DIR) || filename.equals(PARENT_DIR);
    }

    private static boolean isCurrentOrParentDir(FileTransferRemoteFile file) {
        String filename = file.getFilename();
        return filename.equals(CURRENT_DIR) || filename.equals(UP_DIR) || filename.equals(PARENT_DIR);
    }

    /**
     * Returns the last path segment, with one trailing separator removed first. Example: "a/b/"
     * gives "b" and "x\\y" gives "y". A lone "/" or "\\" comes back unchanged, and when both
     * separators occur, "/" decides.
     */
    private String getDirectoryName(String localDirName) {
        String _localDirName = localDirName.trim();

        if (_localDirName.equals("/") || _localDirName.equals("\\")) {
            return _localDirName;
        }

        if (_localDirName.endsWith("/") || _localDirName.endsWith("\\")) {
            _localDirName = _localDirName.substring(0, _localDirName.length() - 1);
        }

        if (_localDirName.indexOf("/") != -1) {
            return _localDirName.substring(_localDirName.lastIndexOf("/") + 1);
        } else if (_localDirName.indexOf("\\") != -1) {
            return _localDirName.substring(_localDirName.lastIndexOf("\\") + 1);
        }

        return _localDirName;
    }

    /**
     * Enters the folder, lists it, and reports false at the first entry that isCurrentOrParentDir
     * does not filter out. The finally block returns to the previous directory even when the
     * listing fails.
     */
    private boolean isEmptyDir(String filename) throws FileTransferException {
        String oldDir = getCurrentDir();
        setDir(oldDir + filename);

        try {
            for (Enumeration e = getDirListing(""); e.hasMoreElements();) {
                FileTransferRemoteFile temp = (FileTransferRemoteFile) e.nextElement();
                if (!isCurrentOrParentDir(temp)) {
                    return false;
                }
            }
        } finally {
            setDir(oldDir);
        }

        return true;
    }

    /**
     * Joins a listBasic row with three spaces between the fields.
     */
    private String getFileLine(String[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append("   ");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Tries filename + timestamp and, on an exact match in the listing, tries the next suffix: the
     * empty suffix moves to "0", and a numeric suffix increases by one. Example: with "a.txt" and
     * "a.txt0" taken, the result is "a.txt1". Recursion depth grows with the number of names
     * already taken.
     */
    private String getRemoteUniqueFileName(String filename, List fileList, String timestamp) {
        String candidate = filename + timestamp;
        for (Iterator iter = fileList.iterator(); iter.hasNext();) {
            FileTransferRemoteFile tempFile = (FileTransferRemoteFile) iter.next();
            if (tempFile.getFilename().equals(candidate)) {
                if (StringTools.isValidString(timestamp)) {
                    int ts = Integer.parseInt(timestamp);
                    ts += 1;
                    candidate = getRemoteUniqueFileName(filename, fileList, Integer.toString(ts));
                } else {
                    candidate = getRemoteUniqueFileName(filename, fileList, "0");
                }
                break;
            }
        }

        return candidate;
    }

    private String getRemoteUniqueFileName(String filename) throws FileTransferException {
        // The full listing is taken, and names are compared by exact equality.
        List fileList = Collections.list(getDirListing());
        return getRemoteUniqueFileName(filename, fileList, "");
    }

    /**
     * Canonicalizes the local directory and the target and requires the target to lie strictly
     * inside. Example: base "/home/u/dl" with name "../etc" resolves to "/home/u/etc" and is
     * rejected; the base itself is rejected too.
     */
    private void checkLocalPath(String name) throws FileTransferException {
        File base = getLocalDir();
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/home/u/dl2" from passing as inside
            // "/home/u/dl"; a base that already ends with the separator, such as a root, is used
            // as it is.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!targetPath.startsWith(prefix)) {
                throw new FileTransferException("Invalid local path: " + name);
            }
        } catch (IOException e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    /**
     * Creates missing ancestor folders from the outermost inward, but not localFile itself.
     */
    private void createDirectoryStructure(File localFile) {
        String parentPath = localFile.getParent();
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            createDirectoryStructure(parentFile);
            parentFile.mkdir();
        }
    }

    /**
     * Converts a listed resource into the interface's file record; the name is reduced to its last
     * path segment.
     */
    private FileTransferRemoteFile createFileTransferRemoteFile(WebdavResource resource) {
        FileTransferRemoteFile frf = new FileTransferRemoteFile();
        frf.setFilename(getFileName(resource.getName()));
        frf.setDirectory(resource.isCollection());
        frf.setFilesize(resource.getGetContentLength());
        frf.setFileDate(new Date(resource.getGetLastModified()));
        return frf;
    }

    /**
     * Takes the part after the last "/", so "docs/img" gives "img"; the empty string is returned
     * when splitting yields no tokens.
     */
    private String getFileName(String filename) {
        String[] tokens = StringTools.split(filename, "/", false);
        return tokens.length > 0 ? tokens[tokens.length - 1] : "";
    }

    /**
     * Enters dir, deletes its files and, only when recursive, its subfolders, then returns to the
     * starting directory. Recursive mode then deletes the collection with a trailing slash.
     * Non-recursive mode deletes it only when isEmptyDir finds nothing left, so the files go first
     * while the folder itself stays if subfolders remain.
     */
    private void deleteDirRecursive(String dir, boolean recursive) throws FileTransferException {
        String oldDir = getCurrentDir();
        try {
            if (dir.endsWith("/")) {
                dir = dir.substring(0, dir.length() - 1);
            }
            setDir(getCurrentDir() + dir + "/");

            for (Enumeration enu = getDirListing(""); enu.hasMoreElements();) {
                FileTransferRemoteFile temp = (FileTransferRemoteFile) enu.nextElement();
                if (!temp.isDirectory()) {
                    deleteFile(temp.getFilename());
                } else if (recursive && !isCurrentOrParentDir(temp)) {
                    deleteDirRecursive(temp.getFilename(), recursive);
                }
            }
        } finally {
            setDir(oldDir);
        }

        // "." and ".." are never deleted as collections in recursive mode.
        if (!dir.equals(CURRENT_DIR) && !dir.equals("..") && recursive) {
            deleteFile(dir + "/");
        } else if (!recursive) {
            if (isEmptyDir(dir)) {
                deleteFile(dir);
            }
        }
    }

    /**
     * Resolves the working directory to its canonical path with backslashes turned into forward
     * slashes, and keeps the relative "." when canonicalizing fails. The assignment happens under
     * the object's lock.
     */
    private void initLocalDir() {
        synchronized (this) {
            File curDir = new File(CURRENT_DIR);
            String localDirPath = CURRENT_DIR;
            try {
                localDirPath = curDir.getCanonicalPath();
                localDirPath = localDirPath.replace('\\', '/');
            } catch (IOException e) {
            }
            localDir = new File(localDirPath);
        }
    }

    /**
     * User information is added only for a valid username; the password is passed as stored and
     * may be null.
     */
    private WebdavResource createResource() throws Exception {
        HttpURL httpUrl = createUrl();
        if (StringTools.isValidString(username)) {
            httpUrl.setUserinfo(username, password);
        }
        return new WebdavResource(httpUrl);
    }

    /**
     * The prefix is compared without regard to case. "https" is tested first because it also
     * starts with "http"; any other value is refused with a URIException.
     */
    private HttpURL createUrl() throws URIException {
        if (hostname.toLowerCase().startsWith("https")) {
            return new HttpsURL(hostname);
        } else if (hostname.toLowerCase().startsWith("http")) {
            return new HttpURL(hostname);
        }
        throw new URIException("Invalid host string: " + hostname);
    }

    /**
     * A string that StringTools rejects, such as the empty pattern passed by the listing
     * overloads, yields a PositiveRegex instead of a compiled pattern. Compile errors are wrapped
     * in a FileTransferException.
     */
    private Regex createRegex(String regex) throws FileTransferException {
        try {
            return StringTools.isValidString(regex) ? REGEX_FACTORY.create(regex) : new PositiveRegex();
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
    }
}
