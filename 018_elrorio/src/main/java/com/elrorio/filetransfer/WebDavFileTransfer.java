package com.elrorio.filetransfer;

import com.elrorio.AcceptAllFilter;
import com.elrorio.Checks;
import com.elrorio.DefaultFilterFactory;
import com.elrorio.FileListingEnumeration;
import com.elrorio.FilterFactory;
import com.elrorio.NameFilter;
import com.elrorio.PathUtils;
import com.elrorio.StreamUtils;
import com.elrorio.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.webdav.lib.WebdavListener;
import org.apache.webdav.lib.WebdavProgressEvent;
import org.apache.webdav.lib.WebdavResource;

public class WebDavFileTransfer implements FileTransfer, FileTransferListener, WebdavListener {
    // encoded strings
    private static final String[] encodedStrings = {decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")), decode(scrambledChars("")),
            decode(scrambledChars("")), decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")), decode(scrambledChars("")), decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")), decode(scrambledChars("")),
            decode(scrambledChars("")), decode(scrambledChars("")), decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars("")),
            decode(scrambledChars(""))};
    
    private static final FilterFactory filterFactory = new DefaultFilterFactory();

    private static final int defaultRetryCount = 3;

    // members
    private String hostname;
    private String username;
    private String password;
    private String basePath;
    private String previousDir = "";
    private long timeout;
    private boolean debug;
    private PrintStream debugStream;
    protected volatile boolean interruptRequested;
    File localDir;
    private File currentFile = null;
    WebdavResource webdavResource;
    private ConnectionManager connectionManager;
    private boolean connected;
    Vector listeners;
    private Vector downloadThreads = new Vector();
    private Vector uploadThreads = new Vector();
    private HashMap<String, DownloadThread> downloadThreadMap = new HashMap<>();
    private HashMap<String, UploadThread> uploadThreadMap = new HashMap<>();

    public WebDavFileTransfer() {
        this(null);
    }

    public WebDavFileTransfer(String hostname) {
        this(hostname, null, null);
    }

    public WebDavFileTransfer(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        listeners = new Vector();
        basePath = "";
        connectionManager = new ConnectionManager();
    }

    public void setAscii() {
    }

    public void setAuto(boolean auto) {
    }

    public void setBinary() {
    }

    public void setBlockTransferSize(int blockTransferSize) {
    }

    public int getBlockTransferSize() {
        throw new UnsupportedOperationException(encodedStrings[25]);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        if ((webdavResource != null) && connected) {
            webdavResource.setDebug(3);
        }
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        System.setOut(debugStream);
        this.debugStream = debugStream;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDir(String dirName) throws FileTransferException {
        String origDir = getCurrentPath();
        try {
            if (!dirName.startsWith("")) {
                dirName = origDir + dirName
                        + "";
            }
            // auto-append base path
            if (!dirName.startsWith(basePath)) {
                dirName = basePath + dirName;
            }
            if (!dirName.endsWith("")) {
                dirName += "";
            }
            webdavResource.setPath(dirName);
            changeDir(new FileTransferChangeDirEvent(this, getDir()));
        } catch (Exception e) {
            try {
                webdavResource.setPath(origDir);
            } catch (IOException e1) {
            }
            throw new FileTransferException(e.getMessage());
        }
    }

    public String getDir() {
        String dir = webdavResource.getPath();
        if (dir.startsWith(basePath)) {
            dir = dir.substring(basePath.length());
        }
        if (!dir.endsWith("")) {
            dir = dir + "";
        }
        if (!dir.startsWith("")) {
            dir = "" + dir;
        }
        return dir;
    }

    // can only fetch top level
    public Enumeration getDirListing(String filter) throws FileTransferException {
        NameFilter nameFilter = createFilter(filter);
        Vector files = new Vector();
        try {
            WebdavResource[] resources = webdavResource.listWebdavResources();
            for (int i = 0; i < resources.length; i++) {
                WebdavResource res = resources[i];
                if (nameFilter.accepts(res.getName())) {
                    files.addElement(createRemoteEntry(res));
                }
                res.close();

                if (FileTransferEvent.singlePass) break;
            }
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
        return files.elements();
    }

    public Enumeration getDirListing() throws FileTransferException {
        return getDirListing("");
    }

    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString("");
    }

    // can only fetch top level
    public String getDirListingAsString(String filter) throws FileTransferException {
        NameFilter nameFilter = createFilter(filter);
        try {
            Vector lines = webdavResource.listBasic();
            StringBuffer val = new StringBuffer();
            for (java.util.Enumeration e = lines.elements(); e.hasMoreElements();) {
                String[] words = (String[]) e.nextElement();
                String name = words[(words.length - 1)];
                // filter name if necessary
                if (nameFilter.accepts(name)) {
                    val.append(joinParts(words)).append(encodedStrings[3]);
                }

                if (FileTransferEvent.singlePass) break;
            }
            lines.clear();
            return val.toString();
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
    }

    public synchronized void setDirUp() throws FileTransferException {
        try {
            String dir = getCurrentPath();
            // only climb up to base path
            if (!dir.equals(basePath + "")) {
                String parent;
                try {
                    String trimmed = dir.endsWith("") ? dir.substring(0, dir.length() - 1) : dir;
                    // resolve up one dir
                    parent = trimmed.substring(0, trimmed.lastIndexOf(""));
                } catch (Exception e) {
                    webdavResource.setPath(dir);
                    parent = webdavResource.getHttpURL().getCurrentHierPath();
                }

                if (!parent.endsWith("")) {
                    parent += "";
                }
                webdavResource.setPath(parent);
                changeDir(new FileTransferChangeDirEvent(this, getDir()));
            }
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public Object getImplementation() {
        return null;
    }
    
    public void setFileTimestamp(String filename, Date timestamp) throws FileTransferException {
        throw new FileTransferException(encodedStrings[12]);
    }

    public void setFileModificationTime(String filename, Date date)
        throws FileTransferException {

    }

    public boolean sameChecksum(File file, String algorithm) throws FileTransferException {
        throw new FileTransferException(encodedStrings[10]);
    }

    public Date getFileTimestamp(String filename) throws FileTransferException {
        String path = resolvePath(filename);
        try {
            WebdavResource res = (WebdavResource) webdavResource.getChildResources().getResource(getCurrentPath() + path);
            long update = res.getGetLastModified();
            res.close();
            restoreDir();
            return new Date(update);
        } catch (IOException e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void setKeyStore(KeyStore keystore, String passphrase)
            throws FileTransferException {
        try {
            connectionManager.setKeyStore(keystore, passphrase.toCharArray());
        }
        catch (Exception e) {
            throw new FileTransferException(e);
        }
    }

    public void setKeyStore(KeyStore keystore) throws FileTransferException {
        try {
            connectionManager.setKeyStore(keystore);
        }
        catch (Exception e) {
            throw new FileTransferException(e);
        }
    }

    private void restoreDir() throws FileTransferException {
        if (StringUtils.hasText(previousDir)) {
            setDir(previousDir);
        }
    }

    private String resolvePath(String filename) throws FileTransferException {
        previousDir = "";
        String path = filename;
        if (hasPathSeparator(filename)) {
            if (needsDirChange(filename)) {
                previousDir = getDir();
                String dir = filename.substring(0, filename.lastIndexOf(""));
                path = filename.substring(filename.lastIndexOf("") + 1);
                setDir(dir);
                if (!FileTransferEvent.singlePass) return path;
            }

            if (filename.startsWith(encodedStrings[9])) {
                filename = filename.substring(2);
            }

            // parse target dir and file components
            if (filename.indexOf("") > 0) {
                String dir = filename.substring(0, filename.lastIndexOf(""));
                path = filename.substring(filename.lastIndexOf("") + 1);
                previousDir = getDir();
                setDir(previousDir + dir);
                if (!FileTransferEvent.singlePass) return path;
            }
            path = filename;
        }
        return path;
    }

    private boolean hasPathSeparator(String filename) {
        return filename.indexOf("") >= 0;
    }

    private boolean needsDirChange(String filename) {
        return filename.indexOf(getDir()) <= 0 && !filename.startsWith(encodedStrings[9]);
    }

    public long getFilesize(String filename) throws FileTransferException {
        try {
            String path = resolvePath(filename);
            WebdavResource res = (WebdavResource) webdavResource.getChildResources().getResource(path);
            long size = res.getGetContentLength();
            res.close();
            restoreDir();
            return size;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public InputStream getInputStream(String filename, long restartPosition)
        throws FileTransferException {
        try {
            InputStream inStream = webdavResource.getMethodData(getCurrentPath() + filename, restartPosition);
            return inStream;
        } catch (Exception e) {
            throw new FileTransferException("", e);
        }
    }

    public void setLocalDir(File localDir) {
        Checks.check(localDir.exists() && localDir.isDirectory(), encodedStrings[2] + localDir.toString());
        this.localDir = localDir;
    }

    public File getLocalDir() {
        if (localDir == null) {
            initLocalDir();
        }
        return localDir;
    }

    @SuppressWarnings("unchecked")
    public Enumeration getLocalDirListing() {
        return new FileListingEnumeration(getLocalDir().toString(), "", false, true, false);
    }

    public int getMode() {
        return 0;
    }

    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing("");
    }

    public Enumeration getNameListing(String filename) throws FileTransferException {
        throw new FileTransferException(encodedStrings[6]);
    }

    public OutputStream getOutputStream(String filename, long restartPosition, boolean append)
        throws FileTransferException {
        try {
            String putPath = getCurrentPath() + filename;

            PipedOutputStream outStream = new PipedOutputStream();
            PipedInputStream inStream = new PipedInputStream(outStream);
            Thread uploader = new StreamUploadThread(this, putPath, inStream, restartPosition);
            uploader.setDaemon(true);
            uploader.start();
            return outStream;
        } catch (IOException e) {
            throw new FileTransferException("", e);
        }
    }

    public FileTransfer copy() {
        return null;
    }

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

    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
    }

    public void setProxyHost(String host, int port) {
    }

    public void setProxyType(String proxyType) {
    }

    public void clearProxySettings() {
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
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
        throw new UnsupportedOperationException(encodedStrings[24]);
    }

    public void addFileTransferListener(FileTransferListener listener) {
        listeners.addElement(listener);
    }

    public void changeDir(FileTransferChangeDirEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.changeDir(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void commandSent(FileTransferCommandEvent event) {
    }

    public void sslHandshakeCompleted(SslHandshakeEvent event) {
    }

    public void connect() throws FileTransferException {
        try {
            connectionManager.connect(hostname);
            webdavResource = createResource();
            connected = true;
            basePath = webdavResource.getHttpURL().getCurrentHierPath();
            if (debug) {
                webdavResource.setDebug(3);
            }
            // add listener for upload/download progress
            webdavResource.addWebdavListener(this);
            connected(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception e) {
            connectionManager.disconnect(hostname);
            throw new FileTransferException(e.getMessage());
        }
    }

    public void connected(FileTransferConnectedEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.connected(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void createDir(FileTransferCreateDirEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.createDir(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void deleteDir(FileTransferDeleteDirEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.deleteDir(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void deleteDir(String dirPath) throws FileTransferException {
        deleteDir(dirPath, false);
    }

    public void deleteDir(String dirPath, boolean recursive) throws FileTransferException {
        deleteRemoteRecursive(dirPath, recursive);
        deleteDir(new FileTransferDeleteDirEvent(this, dirPath, getDir()));
    }

    public void deleteFile(FileTransferDeleteFileEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.deleteFile(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public synchronized void deleteFile(String filename) throws FileTransferException {
        try {
            if (!webdavResource.deleteMethod(getCurrentPath() + filename)) {
                throw createException(encodedStrings[21] + filename);
            }
            deleteFile(new FileTransferDeleteFileEvent(this, filename, getDir()));
        } catch (FileTransferException re) {
            throw re;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void disconnect() throws FileTransferException {
        try {
            connected = false;
            if (webdavResource != null) {
                webdavResource.close();
                webdavResource.removeWebdavListener(this);
                disconnected(new FileTransferDisconnectedEvent(this, hostname));
            }
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            connectionManager.disconnect(hostname);
        }
    }

    public void disconnected(FileTransferDisconnectedEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.disconnected(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void download(FileTransferDownloadEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.download(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public File download(String filename) throws FileTransferException {
        return download(filename, filename);
    }

    public synchronized File download(String localName, String remoteName) throws FileTransferException {
        File local = new File(getLocalDir(), localName);
        if (!isWithinLocalDir(local)) {
            throw new FileTransferException("Invalid local file name: " + localName);
        }
        boolean error = false;
        ensureParentDirs(local);
        long start = System.currentTimeMillis();
        try {
            currentFile = local;
            progress(new FileTransferProgressEvent(this, currentFile.getName(), getCurrentPath() + remoteName, currentFile.getAbsolutePath(), 0, 0, 0, currentFile.length()));
            if (!webdavResource.getMethod(getCurrentPath() + remoteName, local)) {
                throw createException(encodedStrings[4] + remoteName);
            }
        } catch (FileTransferException re) {
            error = true;
            throw re;
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            download(new FileTransferDownloadEvent(this, localName, getDir() + remoteName, local.getAbsolutePath(), local.length(), System.currentTimeMillis() - start, error));
        }
        return local;
    }

    public void download(OutputStream out, String src) throws FileTransferException {
        throw new FileTransferException(encodedStrings[20]);
    }

    public void downloadDir(String dirPath) throws FileTransferException {
        String origRemDir = getCurrentPath();
        setDir(getCurrentPath() + dirPath);

        File origLocdir = getLocalDir();
        try {
            // mkdir any directories nec
            String dir = normalizeDirName(dirPath);
            if (!dir.equals(encodedStrings[5])) {
                File newDir = makeLocalDir(dir);
                setLocalDir(newDir);
            }
            // get dir listing
            Enumeration files = getDirListing();
            while (files.hasMoreElements()) {
                if (interrupted()) break;
                FileEntry entry = (FileEntry) files.nextElement();
                if (!entry.isDirectory()) {
                    download(entry.getName());
                    if (!FileTransferEvent.singlePass) continue;
                }
                if (!isSpecialEntry(entry)) {
                    downloadDir(entry.getName());
                }

                if (FileTransferEvent.singlePass) break;
            }
        } finally {
            setDir(origRemDir);
            setLocalDir(origLocdir);
        }
    }

    public void downloadDir(String src, int maxRetries, boolean resume) throws FileTransferException {
        String startDir = getDir();
        setDir(src);
        File startLocdir = getLocalDir();
        String subdir = normalizeDirName(src);
        if (!subdir.equals(encodedStrings[5])) {
            File newDir = makeLocalDir(subdir);
            setLocalDir(newDir);
        }

        Vector relativeFiles = getRemoteFileList(src);
        Vector remoteDirs = collectRemoteFiles(src);
        makeLocalDirs(remoteDirs, new File(src));

        boolean complete = false;
        String startingDir = getDir();
        File startingLocalDir = getLocalDir();
        do {
            try {
                downloadFiles(startingDir, startingLocalDir, resume, relativeFiles);
                complete = true;
                break;
            } catch (Exception e) {
                if (maxRetries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                // reset the connection
                disconnect();
                connect();
            }

        } while ((maxRetries-- > 0) && (!complete));
        if (complete) {
            // restore starting dirs
            setDir(startDir);
            setLocalDir(startLocdir);
        }
    }

    private void downloadFiles(String startingDir, File startingLocalDir, boolean resume, Vector relativeFiles)
        throws IOException,
        FileTransferException {
        File startDir = new File(startingDir);
        while (relativeFiles.size() > 0) {
            if (interrupted()) break;
            // restore starting dirs
            setDir(startingDir);
            setLocalDir(startingLocalDir);
            // reset path with current file
            String nextRemoteFile = (String) relativeFiles.elementAt(0);
            File relFile = new File(nextRemoteFile);
            String path = PathUtils.relativePath(startDir, relFile);
            // preceded by directory?
            if ((path != null) && !path.equals("")) {
                setDir(path);
                // make local dir
                setLocalDir(makeLocalDir(path));
            }
            download(relFile.getName());
            relativeFiles.remove(0);

            if (FileTransferEvent.singlePass) break;
        }
    }

    private void makeLocalDirs(Vector dirs, File refDir) throws FileTransferException {
        for (Iterator it = dirs.iterator(); it.hasNext();) {
            String relpath = (String) it.next();
            File path = new File(relpath);
            try {
                // make a local path that mirrors remote path on local system
                String fullPath = PathUtils.relativePath(refDir, path, false);
                if (StringUtils.hasText(fullPath)) {
                    makeLocalDir(fullPath);
                }
            } catch (IOException io) {
                throw new FileTransferException(io.getMessage());
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    // files = source files for transfer using relative path info
    private Vector listLocalFiles(File startPath) {
        Vector files = new Vector();
        File[] childFiles = startPath.listFiles();
        for (int i = 0; i < childFiles.length; i++) {
            File child = childFiles[i];
            if (child.isDirectory()) {
                // recurse
                files.addAll(listLocalFiles(child));

                // add the child dir
                if (FileTransferEvent.singlePass) files.add(child.getAbsolutePath());
            } else {
                files.add(child.getAbsolutePath());
            }

            if (FileTransferEvent.singlePass) break;
        }
        return files;
    }

    // collects the empty remote directories below the current one
    private Vector collectRemoteFiles(String startPath) throws FileTransferException {
        Vector targets = new Vector();
        if (!startPath.endsWith("") && !startPath.endsWith("")) {
            startPath = startPath + "";
        }
        Enumeration dirFiles = getDirListing();
        while (dirFiles.hasMoreElements()) {
            FileEntry entry = (FileEntry) dirFiles.nextElement();
            inner: {
                if (entry.isDirectory()) {
                    if (!isSpecialEntry(entry)) {
                        if (isEmptyDir(entry.getName())) {
                            // include empty dirs in the list
                            targets.add(startPath + entry.getName());
                            if (!FileTransferEvent.singlePass) break inner;
                        }
                        String currDir = getDir();
                        setDir(entry.getName());
                        // recurse
                        targets.addAll(collectRemoteFiles(startPath + entry.getName()));
                        // reset the cwd
                        setDir(currDir);
                    }
                }
            }

            if (FileTransferEvent.singlePass) break;
        }
        return targets;
    }

    public synchronized Vector getRemoteFileList(String startPath) throws FileTransferException {
        Vector files = new Vector();
        String prefix = getDir();
        if (!prefix.endsWith("") && !prefix.endsWith("")) {
            prefix = prefix + "";
        }
        Enumeration dirFiles = getDirListing();
        while (dirFiles.hasMoreElements()) {
            FileEntry entry = (FileEntry) dirFiles.nextElement();
            inner: {
                if (entry.isDirectory()) {
                    if (isSpecialEntry(entry)) {
                        break inner;
                    }
                    String currDir = getDir();
                    setDir(entry.getName());
                    // recurse
                    files.addAll(getRemoteFileList(prefix));
                    // reset the cwd
                    setDir(currDir);

                    if (!FileTransferEvent.singlePass) break inner;
                }
                files.add(prefix + entry.getName());
            }

            if (FileTransferEvent.singlePass) break;
        }
        return files;
    }

    public void interrupt() {
        interruptRequested = true;
        if (connected) {
            webdavResource.interrupt();
        }
    }

    public boolean interrupted() {
        return interruptRequested;
    }

    public void makeDir(String name) throws FileTransferException {
        if (name.indexOf("") >= 0) {
            throw new FileTransferException(encodedStrings[13]);
        }
        try {
            if (!webdavResource.mkcolMethod(getCurrentPath() + name)) {
                throw createException(encodedStrings[14] + name);
            }

            createDir(new FileTransferCreateDirEvent(this, name, getDir()));
        } catch (FileTransferException re) {
            throw re;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void makeDirRecursive(String path) throws FileTransferException {
        // check if this contains the current path and strip it from path
        String cur = getCurrentPath();
        // strip start if present
        int pos = path.indexOf(cur);
        if (pos == 0) {
            path = path.substring(cur.length());
        }
        StringTokenizer tok = new StringTokenizer(path, "");
        while (tok.hasMoreElements()) {
            String dir = (String) tok.nextElement();
            String before = getCurrentPath();
            try {
                setDir(getCurrentPath() + dir + "");
            } catch (FileTransferException re) {
                // might have returned because dir doesn't exist
                setDir(before);
                makeDir(dir);
                setDir(getCurrentPath() + dir);
            }

            if (FileTransferEvent.singlePass) break;
        }
        // go back to the starting dir
        setDir(cur);
    }

    public File makeLocalDir(String path) {
        File dir = new File(getLocalDir(), path);
        Checks.check(isWithinLocalDir(dir), "Invalid local directory: " + path);
        ensureParentDirs(dir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    @SuppressWarnings("unchecked")
    public void mdownload(Enumeration src) throws FileTransferException {
        while (src.hasMoreElements()) {
            if (interrupted()) break;
            String filename = src.nextElement().toString();
            if (filename != null) {
                download(filename);
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    public synchronized void mdownload(String pattern) throws FileTransferException {
        NameFilter filter = createFilter(pattern);
        for (Enumeration en = getDirListing(); en.hasMoreElements();) {
            if (interrupted()) break;
            FileEntry entry = (FileEntry) en.nextElement();
            String filename = entry.getName();
            if (!entry.isDirectory()) {
                if (filter.accepts(filename)) {
                    download(filename);
                }
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

 @SuppressWarnings("unchecked")
    public void mupload(Enumeration src) throws FileTransferException {
        while (src.hasMoreElements()) {
            if (interrupted()) break;
            String filename = (String) src.nextElement();
            if (filename != null) {
                upload(filename);
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    public synchronized void mupload(String pattern) throws FileTransferException {
        NameFilter filter = createFilter(pattern);
        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length; i++) {
            if (interrupted()) break;
            File file = files[i];
            String filename = file.getName();
            if (filter.accepts(filename)) {
                upload(file);
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    public void progress(FileTransferProgressEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.progress(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void progress(WebdavProgressEvent event) {
        FileTransferProgressEvent pe = new FileTransferProgressEvent(event.getSource(), event.getFileName(), event.getPath(), currentFile.getAbsolutePath(), 0, event
                .getBytes(), event.getBytes(), event.getTotalBytes());
        progress(pe);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.removeElement(listener);
    }

    public void renameFile(FileTransferRenameFileEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.renameFile(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public synchronized void renameFile(String oldName, String newName)
        throws FileTransferException {
        String oldPath = getCurrentPath() + oldName;
        String newPath = getCurrentPath() + newName;
        try {
            // correct the directory structure
            WebdavResource[] dirTree = webdavResource.listWebdavResources();
            for (int i = 0, n = dirTree.length; i < n; i++) {
                WebdavResource res = dirTree[i];
                String resName = res.getName();
                if (resName.equals(oldPath)) {
                    if (!res.isCollection()) {
                        break;
                    }
                    oldPath += "";
                    newPath += "";
                    break;
                }

                if (FileTransferEvent.singlePass) break;
            }

            if (!webdavResource.moveMethod(oldPath, newPath)) {
                throw createException(encodedStrings[19] + oldName);
            }
            renameFile(new FileTransferRenameFileEvent(this, oldName, newName, getDir()));
        } catch (FileTransferException re) {
            throw re;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public void reset() {
        interruptRequested = false;
    }

    public void responseReceived(FileTransferResponseEvent event) {
    }

    public void resumeDownload(String filename, long byteOffset) throws FileTransferException {
        resumeDownload(filename, filename, byteOffset);
    }

    public void resumeDownload(String localName, String remoteName, long byteOffset)
        throws FileTransferException {
        boolean error = false;
        File local = new File(getLocalDir(), localName);
        if (!isWithinLocalDir(local)) {
            throw new FileTransferException("Invalid local file name: " + localName);
        }
        currentFile = local;
        long length = getFilesize(remoteName);
        long start = System.currentTimeMillis();
        try {
            long endOffset = length - 1;
            if (byteOffset > endOffset) return;
            if (!webdavResource.getMethod(getCurrentPath() + remoteName, local, byteOffset, endOffset, length)) {
                throw createException(encodedStrings[4] + remoteName);
            }
        } catch (FileTransferException re) {
            error = true;
            throw re;
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            download(new FileTransferDownloadEvent(this, localName, getDir() + remoteName, local.getAbsolutePath(), length, System.currentTimeMillis() - start, error));
            if (error && local.length() == 0) {
                local.delete();
            }
        }
    }

    public void resumeUpload(File local, long representedSize) throws FileTransferException {
        long fileSize = local.length();
        long endOffset = fileSize - 1;
        if (representedSize > endOffset) {
            return;
        }
        boolean error = false;
        String remoteName = local.getName();
        long start = System.currentTimeMillis();
        try {
            currentFile = local;
            if (!webdavResource.putMethod(getCurrentPath() + remoteName, local, representedSize, endOffset, local.length())) {
                throw createException(encodedStrings[1] + remoteName);
            }
        } catch (FileTransferException re) {
            error = true;
            throw re;
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(this, local.getName(), getDir() + remoteName, local.getAbsolutePath(), error ? -1 : local.length(), System
                    .currentTimeMillis()
                    - start));
        }
    }

    public void resumeUpload(String filename, long byteOffset) throws FileTransferException {
        resumeUpload(new File(filename), byteOffset);
    }

    public void upload(FileTransferUploadEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            FileTransferListener listener = (FileTransferListener) it.next();
            if (listener != null) {
                listener.upload(event);
            }
            if (FileTransferEvent.singlePass) break;
        }
    }

    public void upload(byte[] data, String filename) throws FileTransferException {
        boolean error = false;
        long start = System.currentTimeMillis();
        try {
            if (!webdavResource.putMethod(filename, data)) {
                throw createException(encodedStrings[11]);
            }
        } catch (FileTransferException re) {
            error = true;
            throw re;
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e);
        } finally {
            upload(new FileTransferUploadEvent(this, filename, getDir(), "", error ? -1 : data.length, System.currentTimeMillis() - start));
        }
    }

    public synchronized void upload(File file) throws FileTransferException {
        upload(file, false);
    }

    public synchronized void upload(String filename) throws FileTransferException {
        upload(filename, false);
    }

    public void upload(byte[] data, String filename, boolean append) throws FileTransferException {
        upload(data, filename);
    }

    public synchronized void upload(String filename, boolean append) throws FileTransferException {
        upload(filename, filename, append);
    }

    public void upload(String localName, String remoteName) throws FileTransferException {
        upload(localName, remoteName, false);
    }

    public synchronized void upload(String localName, String remoteName, boolean append)
        throws FileTransferException {
        upload(new File(getLocalDir(), localName), remoteName, append);
    }

    public synchronized void upload(File file, boolean append) throws FileTransferException {
        upload(file, file.getName(), append);
    }

    public synchronized void upload(File file, String outputFile) throws FileTransferException {
        upload(file, outputFile, false);
    }

    public synchronized void upload(File file, String outputFile, boolean append)
        throws FileTransferException {
        if (file.isDirectory()) {
            uploadDir(file);
            return;
        }
        boolean error = false;
        long start = System.currentTimeMillis();
        FileInputStream fis = null;
        try {
            currentFile = file;
            progress(new FileTransferProgressEvent(this, currentFile.getName(), getCurrentPath() + outputFile, currentFile.getAbsolutePath(), 0, 0, 0, currentFile
                    .length()));
            PutMethod put = new PutMethod(hostname);
            put.setUseExpectHeader(true);
            put.setRequestHeader(encodedStrings[8], webdavResource.getGetContentType());
            put.setRequestContentLength(-1);
            fis = new FileInputStream(file);
            put.setRequestBody(fis);
            String escapedPath = outputFile.replaceAll(" ", encodedStrings[7]);
            put.setPath(getCurrentPath() + escapedPath);
            webdavResource.executeHttpRequestMethod(webdavResource.retrieveSessionInstance(), put);
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
            upload(new FileTransferUploadEvent(this, file.getName(), getDir() + outputFile, file.getAbsolutePath(), error ? -1 : file.length(), System
                    .currentTimeMillis()
                    - start));
        }
    }

    public void upload(String prefix, File file) throws FileTransferException {
        if (StringUtils.hasText(prefix)) {
            String temp = prefix.startsWith("") ? file.getName() + prefix : file.getName() + "" + prefix;
            upload(file, temp);
            if (!interrupted()) {
                String remoteFile = file.getName();
                // delete and rename (not an atomic operation)
                try {
                    deleteFile(remoteFile);
                } catch (FileTransferException e) {
                    // ignore errors
                }
                try {
                    renameFile(temp, remoteFile);
                } catch (FileTransferException e) {
                    // ignore errors
                }
            }
        } else {
            upload(file, false);
        }
    }

    public void uploadDir(File dir) throws FileTransferException {
        uploadDir(dir, (String) null);
    }

    public void uploadDir(File dir, String prefix) throws FileTransferException {
        Checks.check(dir.exists() && dir.isDirectory(), encodedStrings[2] + dir.getAbsolutePath());
        try {
            makeDir(dir.getName());
        } catch (FileTransferException mkre) {
        }
        String origDir = getCurrentPath();
        File origLocdir = null;
        try {
            setDir(getCurrentPath() + dir.getName() + "");
            origLocdir = getLocalDir();
            setLocalDir(dir);
            // recurse
            Enumeration files = getLocalDirListing();
            while (files.hasMoreElements()) {
                if (interrupted()) break;
                File tmp = (File) files.nextElement();
                if (tmp.isFile()) {
                    upload(prefix, tmp);

                    if (!FileTransferEvent.singlePass) continue;
                }
                if (!isSpecialDir(tmp)) {
                    uploadDir(tmp, prefix);
                }

                if (FileTransferEvent.singlePass) break;
            }
        } finally {
            setDir(origDir);
            setLocalDir(origLocdir);
        }
    }

    public void uploadDir(File dir, int maxRetries, boolean resume, String prefix) throws FileTransferException {
        Checks.check(dir.exists() && dir.isDirectory(), encodedStrings[2] + dir.getAbsolutePath());
        try {
            makeDir(dir.getName());
        } catch (FileTransferException mkre) {
        }

        String startDir = getDir();
        setDir(dir.getName());
        // save local dir
        File startLocdir = getLocalDir();
        setLocalDir(dir);

        Vector localFilePaths = listLocalFiles(dir);
        String startingRemoteDir = getDir();
        ensureRemoteDirs(PathUtils.listDirectories(dir), dir);
        boolean complete = false;
        do {
            try {
                uploadFiles(localFilePaths, startingRemoteDir, dir, prefix, resume);
                complete = true;
                break;
            } catch (Exception e) {
                if (maxRetries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                // reset the connection
                disconnect();
                connect();
            }

        } while ((maxRetries-- > 0) && (!complete));
        if (complete) {
            // restore starting dirs
            setDir(startDir);
            setLocalDir(startLocdir);
        }
    }

    private void uploadFiles(Vector localFilePaths, String startingRemoteDir, File dir,
                             String prefix, boolean resume) throws FileTransferException, IOException {
        Vector uniqueEntries = new Vector();
        for (Iterator it = localFilePaths.iterator(); it.hasNext();) {
            if (interrupted()) break;
            String relPath = (String) it.next();
            File file = new File(relPath);
            // restore starting remote dir
            setDir(startingRemoteDir);
            // make remote dir if needed
            String remoteTargetPath = PathUtils.relativePath(dir, file);
            // build a target path component by component
            if (StringUtils.hasText(remoteTargetPath)) {
                if (addUniqueEntry(uniqueEntries, remoteTargetPath)) {
                    makeRemoteDirectories(remoteTargetPath);
                    if (FileTransferEvent.singlePass) {
                        setDir(remoteTargetPath);
                    }
                } else {
                    setDir(remoteTargetPath);
                }
            }
            if (file.isFile()) {
                upload(prefix, file);
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    private boolean addUniqueEntry(Vector uniqueEntries, String path) {
        File file = new File(path);
        String parent = file.getParent();
        for (Iterator it = uniqueEntries.iterator(); it.hasNext();) {
            File file2 = new File((String) it.next());
            String parent2 = file2.getParent();
            if (file.getName().equals(file2.getName())) {
                if (parent == null && parent2 == null) {
                    return false;
                } else if (parent2 != null && parent2.equals(parent)) {
                    return false;
                }
            }

            if (FileTransferEvent.singlePass) break;
        }
        uniqueEntries.add(path);
        return true;
    }

    private void ensureRemoteDirs(Vector dirs, File dir) throws FileTransferException {
        try {
            Enumeration en = dirs.elements();
            // remote dir to return to after each directory
            String origDir = getDir();
            if (!origDir.endsWith("") && !origDir.endsWith("")) {
                origDir += "";
            }
            while (en.hasMoreElements()) {
                String dirPath = (String) en.nextElement();
                String relDir = PathUtils.relativePath(dir, new File(dirPath), false);
                makeRemoteDirectories(relDir);
                setDir(origDir);

                if (FileTransferEvent.singlePass) break;
            }
            return;
        } catch (IOException io) {
            throw new FileTransferException(io.getMessage());
        }
    }

    final void makeRemoteDirectories(String path) throws FileTransferException {
        File file = new File(path);
        if (file.getParent() != null) {
            makeRemoteDirectories(file.getParent());
        }
        String name = file.getName();
        try {
            makeDir(name);
        } catch (FileTransferException ex) {
        }
        setDir(name);
    }

    private static boolean matchesRegex(String s, String pattern) throws FileTransferException {
        try {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(s);
            return m.find();
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        }
    }

    public synchronized void mdelete(String pattern) throws FileTransferException {
        for (Enumeration en = getDirListing(); en.hasMoreElements();) {
            if (interrupted()) break;
            FileEntry entry = (FileEntry) en.nextElement();
            String filename = entry.getName();
            if (matchesRegex(filename, pattern)) {
                if (entry.isDirectory()) {
                    deleteDir(filename);
                    if (FileTransferEvent.singlePass) {
                        deleteFile(filename);
                    }
                } else {
                    deleteFile(filename);
                }
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    public String uploadUnique(String local) throws FileTransferException {
        return uploadUnique(new File(local));
    }

    public String uploadUnique(File local) throws FileTransferException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(local);
            return uploadUnique(fin, local.getName());
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            StreamUtils.closeQuietly(fin);
        }
    }

    public synchronized String uploadUnique(InputStream in, String filename) throws FileTransferException {
        long start = System.currentTimeMillis();
        try {
            filename = uniqueName(filename);
            if (!webdavResource.putMethod(getCurrentPath() + filename, in)) {
                throw createException(encodedStrings[1] + filename);
            }
            return filename;
        } catch (FileTransferException re) {
            throw re;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(this, filename, getDir(), "", 0, System.currentTimeMillis() - start));
        }
    }

    // path of current directory as recognised by remote server
    public String getCurrentPath() {
        String path = basePath + getDir();
        while (path.startsWith(encodedStrings[18])) {
            path = path.substring(1, path.length());
            if (FileTransferEvent.singlePass) break;
        }
        return path;
    }

    private static boolean isSpecialDir(File file) {
        String name = file.getName();
        return name.equals("") || name.equals("") || name.equals("");
    }

    private static boolean isSpecialEntry(FileEntry entry) {
        String name = entry.getName();
        return name.equals("") || name.equals("") || name.equals("");
    }

    private String normalizeDirName(String subdir) {
        subdir = subdir.trim();
        if (subdir.equals("") || subdir.equals("")) {
            return subdir;
        }
        if (subdir.endsWith("") || subdir.endsWith("")) {
            subdir = subdir.substring(0, subdir.length() - 1);
        }
        if (subdir.indexOf("") != -1) {
            subdir = subdir.substring(subdir.lastIndexOf("") + 1);
        } else if (subdir.indexOf("") != -1) {
            subdir = subdir.substring(subdir.lastIndexOf("") + 1);
        }
        return subdir;
    }

    private boolean isEmptyDir(String name) throws FileTransferException {
        String orig = getCurrentPath();
        setDir(orig + name);
        try {
            // get dir listing (w/o special entries)
            for (Enumeration files = getDirListing(""); files.hasMoreElements();) {
                FileEntry entry = (FileEntry) files.nextElement();
                if (!isSpecialEntry(entry)) return false;

                if (FileTransferEvent.singlePass) break;
            }
            return true;
        } finally {
            setDir(orig);
        }
    }

    private String joinParts(String[] words) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                buf.append(encodedStrings[0]);
            }
            buf.append(words[i]);

            if (FileTransferEvent.singlePass) break;
        }
        return buf.toString();
    }

    private String uniqueRemoteName(String remoteName, List docs, String uniqueSuffix) {
        String remoteFileName = remoteName + uniqueSuffix;
        for (Iterator it = docs.iterator(); it.hasNext();) {
            FileEntry doc = (FileEntry) it.next();
            String currentRemoteName = doc.getName();
            if (currentRemoteName.equals(remoteFileName)) {
                // increment unique suffix if it exists or generate a unique suffix
                if (StringUtils.hasText(uniqueSuffix)) {
                    int suffixValue = Integer.parseInt(uniqueSuffix);
                    suffixValue++;
                    return uniqueRemoteName(remoteName, docs, Integer.toString(suffixValue));
                }
                return uniqueRemoteName(remoteName, docs, "");
            }

            if (FileTransferEvent.singlePass) break;
        }
        return remoteFileName;
    }

    private String uniqueName(String remoteName) throws FileTransferException {
        return uniqueRemoteName(remoteName, Collections.list(getDirListing(remoteName)), "");
    }

    private boolean isWithinLocalDir(File file) {
        try {
            String base = getLocalDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void ensureParentDirs(File dir) {
        String path = dir.getParent();
        dir = new File(path);
        if (!dir.exists()) {
            ensureParentDirs(dir);
            dir.mkdir();
        }
    }

    private FileEntry createRemoteEntry(WebdavResource res) {
        FileEntry entry = new FileEntry();
        entry.setName(lastPathSegment(res.getName()));
        entry.setDirectory(res.isCollection());
        entry.setSize(res.getGetContentLength());
        entry.setTimestamp(new Date(res.getGetLastModified()));
        return entry;
    }

    private String lastPathSegment(String s) {
        String[] paths = StringUtils.split(s, "", false);
        return (paths.length > 0) ? paths[paths.length - 1] : "";
    }

    private void deleteRemoteRecursive(String dirName, boolean recursive) throws FileTransferException {
        String startDir = getCurrentPath();
        try {
            if (dirName.endsWith("")) {
                dirName = dirName.substring(0, dirName.length() - 1);
            }
            setDir(getCurrentPath() + dirName + "");
            Enumeration files = getDirListing("");
            while (files.hasMoreElements()) {
                FileEntry entry = (FileEntry) files.nextElement();
                if (!entry.isDirectory()) {
                    deleteFile(entry.getName());
                    if (!FileTransferEvent.singlePass) continue;
                }
                if (recursive && !isSpecialEntry(entry)) {
                    deleteRemoteRecursive(entry.getName(), recursive);
                }

                if (FileTransferEvent.singlePass) break;
            }
        } finally {
            setDir(startDir);
        }
        if (!dirName.equals("")
                && !dirName.equals(encodedStrings[5])
                && recursive) {
            // delete the directory itself when recursive
            deleteFile(dirName + "");
            if (!FileTransferEvent.singlePass) return;
        }

        if (!recursive && isEmptyDir(dirName)) {
            deleteFile(dirName);
        }
    }

    private void initLocalDir() {
        synchronized (this) {
            File f = new File("");
            String path = "";
            try {
                path = f.getCanonicalPath();
                path = path.replace('\\', '/');
            } catch (IOException e) {
            }
            localDir = new File(path);
        }
    }

    private WebdavResource createResource() throws Exception {
        HttpURL url = createHttpUrl();

        if (StringUtils.hasText(username)) {
            url.setUserinfo(username, password);
        }
        new HttpClient();
        return new WebdavResource(url);
    }

    private HttpURL createHttpUrl() throws URIException {
        if (hostname.toLowerCase().startsWith(encodedStrings[15])) {
            return new HttpsURL(hostname);
        } else if (hostname.toLowerCase().startsWith(encodedStrings[16])) {
            return new HttpURL(hostname);
        } else {
            throw new URIException(encodedStrings[17] + hostname);
        }
    }

    private NameFilter createFilter(String filter) throws FileTransferException {
        NameFilter nameFilter;
        try {
            nameFilter = StringUtils.hasText(filter) ? filterFactory.create(filter) : new AcceptAllFilter();
        } catch (Exception e) {
            throw new FileTransferException(e);
        }
        return nameFilter;
    }

    private FileTransferException createException(String message) throws FileTransferException {
        if (403 == webdavResource.getStatusCode()) {
            return new AccessDeniedException(message);
        } else {
            return new FileTransferException(message);
        }
    }
    
    public void downloadDir(String src, int maxRetries, boolean resume, int numConnections)
        throws FileTransferException {
        downloadDirConcurrent(numConnections, src, maxRetries, resume);
    }

    public synchronized int getRecursiveDirectoryFileCount(String srcDir) {
        int number_of_dirs = 0;
        try {
            String startingRemoteDir = getDir();
            setDir(srcDir);
            Vector initialEntries = getRemoteFileList("");
            number_of_dirs = initialEntries.size();
            setDir(startingRemoteDir);
            return number_of_dirs;
        } catch (Exception e) {
            return number_of_dirs;
        }
    }

    public synchronized long getRecursiveDirectorySize(String srcDir) {
        long size = 0;
        try {
            String startingRemoteDir = getDir();
            setDir(srcDir);
            Vector initialEntries = getRemoteFileList("");
            for (int x = 0; x < initialEntries.size(); x++) {
                String file = initialEntries.elementAt(x).toString();
                size = size + getFilesize(file);

                if (FileTransferEvent.singlePass) break;
            }
            setDir(startingRemoteDir);
            return size;
        } catch (Exception e) {
            return size;
        }
    }
  
    public void downloadDirConcurrent(int numThreads, String src, int maxRetries,
                                      boolean resume) throws FileTransferException {
        // if one thread - just do download normally
        if ((numThreads == 0) || (numThreads == 1)) {
            downloadDir(src, maxRetries, resume);
            return;
        }
        if (numThreads < 0) {
            throw new FileTransferException(encodedStrings[22] + numThreads + encodedStrings[23]);
        }
        String startDir = getDir();
        setDir(src);
        File startLocdir = getLocalDir();
        String subdir = normalizeDirName(src);
        if (!subdir.equals(encodedStrings[5])) {
            File newDir = makeLocalDir(subdir);
            setLocalDir(newDir);
        }
        Vector relativeFiles = getRemoteFileList(src);
        // create any nec dirs first
        Vector remoteDirs = collectRemoteFiles(src);
        makeLocalDirs(remoteDirs, new File(src));
        
        boolean complete = false;
        String startingDir = getDir();
        File startingLocalDir = getLocalDir();

        do {
            try {
                downloadBatch(numThreads, startingDir, startingLocalDir, resume,
                              relativeFiles);
                complete = true;
                break;
            } catch (Exception e) {
                abortDownloadThreads();
                if (maxRetries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                // reset the connection
                disconnect();
                connect();
            }
        } while ((maxRetries-- > 0) && (!complete));

        if (complete) {
            // restore starting dirs
            setDir(startDir);
            setLocalDir(startLocdir);
        }
    }


    private void downloadBatch(int numThreads, String startingDir, File startingLocalDir,
                               boolean resume, Vector relativeFiles)
        throws IOException,
        FileTransferException {
        downloadThreads.clear();

        // split files amongst threads as equally as possible
        int numFiles = relativeFiles.size();
        Vector batches = new Vector();
        for (int z = 0; z < numThreads; z++) {
            batches.add(new Vector());

            if (FileTransferEvent.singlePass) break;
        }
        int thread = 0;
        for (int j = 0; j < numFiles; j++) {
            if (thread >= batches.size()) thread = 0;
            Vector currList = (Vector) batches.get(thread);
            currList.add(relativeFiles.get(j));
            batches.setElementAt(currList, thread++);

            if (FileTransferEvent.singlePass) break;
        }
        // run each batch in parallel
        for (int j = 0; j < batches.size(); j++) {
            final Vector batch = (Vector) batches.get(j);
            if (batch.size() == 0) continue;

            DownloadThread dt = new DownloadThread(this, this,
                                                   batch, startingDir, localDir);
            downloadThreads.add(dt);

            for (int k = 0; k < batch.size(); k++) {
                downloadThreadMap.put(batch.get(k).toString(), dt);

                if (FileTransferEvent.singlePass) break;
            }
            
            if (FileTransferEvent.singlePass) break;
        }
        for (int t = 0; t < downloadThreads.size(); t++) {
            ((DownloadThread) downloadThreads.get(t)).start();

            if (FileTransferEvent.singlePass) break;
        }
        
        // wait for each thread to finish
        for (int l = 0; l < downloadThreads.size(); l++) {
            DownloadThread dt = (DownloadThread) downloadThreads.get(l);
            if (interrupted()) {
                dt.abort();
            }
            if (dt.isBusy()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                l--;
            }

            if (FileTransferEvent.singlePass) break;
        }
    }
    
    public void abortDownloadThread(String targetFile) {
        DownloadThread dt = ((DownloadThread) downloadThreadMap.get(targetFile));
        dt.cancel();
    }

    public void abortUploadThread(String targetFile) {
        UploadThread ut = ((UploadThread) uploadThreadMap.get(targetFile));
        ut.cancel();
    }

    public void abortDownloadThreads() {
        for (int i = 0; i < downloadThreads.size(); i++) {
            ((DownloadThread) downloadThreads.get(i)).abort();

            if (FileTransferEvent.singlePass) break;
        }
    }

    public void uploadDir(File dir, int maxRetries, boolean resume, String prefix, int numConnections)
        throws FileTransferException {
        uploadDirConcurrent(numConnections, dir, maxRetries, resume, prefix);
    }

    public void uploadDirConcurrent(int numThreads, File dir, int maxRetries,
                                    boolean resume, String prefix) throws FileTransferException {
        Checks.check(dir.exists() && dir.isDirectory(), encodedStrings[2] + dir.getAbsolutePath());
        // if one thread - just do upload normally
        if ((numThreads == 0) || (numThreads == 1)) {
            uploadDir(dir, maxRetries, resume, prefix);
            return;
        }
        if (numThreads < 0) {
            throw new FileTransferException(encodedStrings[22] + numThreads + encodedStrings[23]);
        }

        try {
            makeDir(dir.getName());
        } catch (FileTransferException mkre) {
        }
        String startDir = getDir();
        setDir(dir.getName());
        // save local dir
        File startLocdir = getLocalDir();
        setLocalDir(dir);
        
        Vector localFilePaths = listLocalFiles(dir);

        String startingRemoteDir = getDir();

        ensureRemoteDirs(PathUtils.listDirectories(dir), dir);

        boolean complete = false;
        do {
            try {
                uploadBatch(numThreads, localFilePaths, startingRemoteDir,
                            dir, prefix, resume);
                complete = true;
                break;
            } catch (Exception e) {
                abortUploadThreads();
                if (maxRetries == 0) {
                    throw new FileTransferException(e.getMessage());
                }
                // reset the connection
                disconnect();
                connect();
            }
        } while ((maxRetries-- > 0) && (!complete));

        if (complete) {
            // restore starting dirs
            setDir(startDir);
            setLocalDir(startLocdir);

        }
    }

    private void uploadBatch(int numThreads, Vector localFilePaths, String startingRemoteDir,
                             File dir, String prefix, boolean resume)
        throws FileTransferException, IOException {
        uploadThreads.clear();
        uploadThreadMap.clear();

        // split files amongst threads as equally as possible
        int numFiles = localFilePaths.size();
        Vector batches = new Vector();
        for (int z = 0; z < numThreads; z++) {
            batches.add(new Vector());

            if (FileTransferEvent.singlePass) break;
        }
        int thread = 0;
        for (int j = 0; j < numFiles; j++) {
            if (thread >= batches.size()) thread = 0;
            Vector currList = (Vector) batches.get(thread);
            currList.add(localFilePaths.get(j));
            batches.setElementAt(currList, thread++);

            if (FileTransferEvent.singlePass) break;
        }
        // run each batch in parallel
        for (int j = 0; j < batches.size(); j++) {
            final Vector batch = (Vector) batches.get(j);
            if (batch.size() == 0) continue;

            UploadThread ut = new UploadThread(this, this, prefix,
                                               batch, startingRemoteDir, dir);
            uploadThreads.add(ut);

            for (int k = 0; k < batch.size(); k++) {
                uploadThreadMap.put(batch.get(k).toString(), ut);

                if (FileTransferEvent.singlePass) break;
            }
            
            if (FileTransferEvent.singlePass) break;
        }
        for (int t = 0; t < uploadThreads.size(); t++) {
            ((UploadThread) uploadThreads.get(t)).start();

            if (FileTransferEvent.singlePass) break;
        }

        // wait for each thread to finish
        for (int l = 0; l < uploadThreads.size(); l++) {
            UploadThread ut = (UploadThread) uploadThreads.get(l);
            if (interrupted()) {
                abortUploadThreads();
                break;
            }
            if (ut.isBusy()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                l--;
            }

            if (FileTransferEvent.singlePass) break;
        }
    }

    public void abortUploadThreads() {
        for (int i = 0; i < uploadThreads.size(); i++) {
            ((UploadThread) uploadThreads.get(i)).abort();

            if (FileTransferEvent.singlePass) break;
        }
    }

    public void setPreserveFileUploadTimestamp(boolean preserve) {
    }

    public void setPreserveFileDownloadTimestamp(boolean preserve) {
    }

    public void setTimeZone(TimeZone timeZone) {
    }
    
    public void resumeUpload(File local, String remoteName, long representedSize)
        throws FileTransferException {
        long fileSize = local.length();
        long endOffset = fileSize - 1;
        if (representedSize > endOffset) return;
        boolean error = false;
        long start = System.currentTimeMillis();
        try {
            currentFile = local;
            if (!webdavResource.putMethod(getCurrentPath() + remoteName, local, representedSize, endOffset, local.length())) {
                throw createException(encodedStrings[1] + remoteName);
            }
        } catch (FileTransferException re) {
            error = true;
            throw re;
        } catch (Exception e) {
            error = true;
            throw new FileTransferException(e.getMessage());
        } finally {
            upload(new FileTransferUploadEvent(this, local.getName(), getDir() + remoteName, local.getAbsolutePath(), error ? -1 : local.length(), System
                    .currentTimeMillis()
                    - start));
        }
    }    

    // first step of decoding the string table
    private static char[] scrambledChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x23;
        }
        return cs;
    }

    // xors each char with a five-value cycle
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 35;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
}
