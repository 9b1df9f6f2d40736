package com.elrorio.filetransfer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.Checks;
import com.elrorio.ChecksumUtil;
import com.elrorio.Digests;
import com.elrorio.LocalDirListing;
import com.elrorio.inet.AmazonS3Connection;
import com.elrorio.inet.BucketHandle;
import com.elrorio.inet.DownloadObjectOperation;
import com.elrorio.inet.DownloadResult;
import com.elrorio.inet.MoveObjectOperation;
import com.elrorio.inet.ObjectDownloadEvent;
import com.elrorio.inet.ObjectProgressEvent;
import com.elrorio.inet.ObjectUploadEvent;
import com.elrorio.inet.PutObjectOperation;
import com.elrorio.inet.S3OperationException;
import com.elrorio.inet.S3TransferListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmazonS3Transfer implements FileTransfer, S3TransferListener {

    AmazonS3Connection s3Client = null;

    String bucketName = null;

    public static String separator = "";

    Vector<String> pathStack = null;

    File localDir = null;

    ClientConfiguration clientConfig = null;

    BasicAWSCredentials credentials = null;

    private static int httpPort = 80;

    private static int httpsPort = 443;

    private boolean debug = false;

    private PrintStream debugStream = null;

    private SimpleDateFormat dateFormat = null;

    private String proxyType = null;

    private String proxyHost = null;

    private String proxyUsername = null;

    private String proxyPassword = null;

    private int proxyPort = -1;

    private String proxyDomain = null;

    Vector listeners = null;

    Region region;
    boolean resumeEnabled = false;

    private Vector<UploadThread> transferThreads = new Vector<UploadThread>();

    private static final String[] MESSAGES = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public AmazonS3Transfer(BasicAWSCredentials credentials, ClientConfiguration config) {
        this.clientConfig = config;
        this.credentials = credentials;

        configureClient();

        pathStack = new Vector<String>();
        pathStack.add(separator);

        dateFormat = new SimpleDateFormat(MESSAGES[11]);
        listeners = new Vector();

        this.region = Region.US_Standard;

        LogManager.getLogManager().getLogger(MESSAGES[12]).setLevel(Level.OFF);
    }

    public AmazonS3Transfer(String accessKey, String secretKey, ClientConfiguration config, boolean resumeEnabled) {
        this.clientConfig = config;
        this.credentials = new BasicAWSCredentials(accessKey, secretKey);

        configureClient();

        pathStack = new Vector<String>();
        pathStack.add(separator);

        dateFormat = new SimpleDateFormat(MESSAGES[11]);
        listeners = new Vector();

        this.region = Region.US_Standard;

        this.resumeEnabled = resumeEnabled;

        LogManager.getLogManager().getLogger(MESSAGES[12]).setLevel(Level.OFF);
    }

    private void configureClient() {
        if (this.proxyHost != null && this.proxyDomain != null && this.proxyPort != -1) {
            clientConfig.setProxyHost(this.proxyHost);
            clientConfig.setProxyUsername(this.proxyUsername);
            clientConfig.setProxyPassword(this.proxyPassword);
            clientConfig.setProxyPort(this.proxyPort);
            clientConfig.setProxyDomain(this.proxyDomain);
        }
        this.s3Client = new AmazonS3Connection(credentials, clientConfig);

        this.s3Client.addTransferListener(this);
    }

    public synchronized boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public synchronized void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public synchronized String getBucketName() {
        return bucketName;
    }

    public synchronized void setBucketName(String bucketName) {
        this.bucketName = bucketName;
        if (!pathStack.contains(bucketName)) {
            pathStack.add(bucketName);
        }

        logDebug(currentTimestamp(), MESSAGES[27], this.bucketName);
    }

    public Region getRegion() {
        return this.region;
    }

    public void connect() throws FileTransferException {
    }

    public void deleteDir(String dir) throws FileTransferException {
        deleteDir(dir, true);
    }

    public void deleteDir(String dir, boolean recursive) throws FileTransferException {
        try {
            String prefix = getRemotePrefix();
            if (dir.startsWith(AmazonS3Transfer.separator)) {
                dir = dir.substring(1);
            }
            String normalDir = joinPaths(prefix, dir, AmazonS3Transfer.separator);

            long timeForOp = System.currentTimeMillis();

            List files = s3Client.listObjects(this.getBucketName(), normalDir);

            for (int i = 0; i < files.size(); i++) {
                S3ObjectSummary os = (S3ObjectSummary) files.get(i);

                String fn = os.getKey();
                if (fn.startsWith(normalDir)) {
                    this.s3Client.deleteObject(this.getBucketName(), os.getKey());
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[17], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void deleteFile(String file) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            String normalfile = joinPaths(this.getRemotePrefix(), this.normalizeKey(file));
            this.s3Client.deleteObject(this.getBucketName(), normalfile);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[30], new Long(timeForOp).toString(), MESSAGES[0]);
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void disconnect() throws FileTransferException {
        LogManager.getLogManager().getLogger(MESSAGES[12]).setLevel(Level.OFF);
    }

    public void abortUploadThreads() {
    }

    public void abortDownloadThreads() {
    }

    public long getRecursiveDirectorySize(String dir) throws FileTransferException {
        return 0;
    }

    public int getRecursiveDirectoryFileCount(String dir) throws FileTransferException {
        return 0;
    }

    public Vector getRemoteFileList(String remotePath) throws FileTransferException {
        return null;
    }

    /* DOWNLOAD */
    public void download(OutputStream out, String file) throws FileTransferException {

        try {
            long timeForOp = System.currentTimeMillis();

            String normalfile = joinPaths(this.getRemotePrefix(), file);

            DownloadResult s3file = s3Client.downloadObject(this.getBucketName(), normalfile, this.getLocalFilePath(file));

            InputStream input = new FileInputStream(s3file.getFile());

            int size = this.getBufferSizes()[0];
            byte[] buffer = new byte[size];
            int read_bytes = -1;

            while ((read_bytes = input.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read_bytes);
            }
            out.flush();
            input.close();
            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[10], new Long(timeForOp).toString(), MESSAGES[0]);
        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        } catch (FileNotFoundException fnfe) {
            throw new FileTransferException(fnfe.getMessage(), fnfe);
        } catch (IOException ioe) {
            throw new FileTransferException(ioe.getMessage(), ioe);
        }
    }

    private String getLocalFilePath(String file) {
        return joinPaths(this.getLocalDir().getAbsolutePath(),
                File.separator, file);
    }

    private File localEntry(String keyLocalPath) throws IOException {
        String basePath = this.getLocalDir().getAbsolutePath();
        File entry = new File(joinPaths(basePath, File.separator, keyLocalPath));
        String canonicalBase = new File(basePath).getCanonicalPath();
        String canonicalEntry = entry.getCanonicalPath();
        String baseWithSeparator = canonicalBase.endsWith(File.separator) ? canonicalBase : canonicalBase + File.separator;
        if (!canonicalEntry.equals(canonicalBase) && !canonicalEntry.startsWith(baseWithSeparator)) {
            throw new IOException("Object key resolves outside the local directory: " + keyLocalPath);
        }
        return entry;
    }

    public File download(String file) throws FileTransferException {

        try {
            long timeForOp = System.currentTimeMillis();

            DownloadResult s3file = s3Client.downloadObject(this.getBucketName(), joinPaths(this.getRemotePrefix(), file),
                    this.getLocalFilePath(file));

            File retFile = s3file.getFile();

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[10], new Long(timeForOp).toString(), MESSAGES[0]);

            return retFile;

        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public File download(String name, String file) throws FileTransferException {

        try {
            long timeForOp = System.currentTimeMillis();

            DownloadResult s3file = s3Client.downloadObject(this.getBucketName(), joinPaths(this.getRemotePrefix(), file), this.getLocalFilePath(name));

            File retFile = s3file.getFile();

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[10], new Long(timeForOp).toString(), MESSAGES[0]);

            return retFile;

        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public void downloadDir(String path) throws FileTransferException {

        try {
            long timeForOp = System.currentTimeMillis();

            String prefix = getRemotePrefix();

            // Get the listing of files in the current folder
            //   - since all folders are virtual, we need the objects in this folder
            //   - this will require a filter prefix for all objects in subfolders
            //   - also do not assume that folders are present at all, so use the contents of the folder
            //     to generate a folder if one is not already present
            List<S3ObjectSummary> s3Objs = listObjects(joinPaths(prefix, path, AmazonS3Transfer.separator));

            // Start downloading these files
            for (int i = 0; i < s3Objs.size(); i++) {

                S3ObjectSummary summary = s3Objs.get(i);

                // Determine the local file that would match the remote file
                String keyName = summary.getKey().replace(prefix, "");

                String keyLocalPath = keyName.replace(AmazonS3Transfer.separator, File.separator);
                File entry = localEntry(keyLocalPath);

                // Download plain objects; objects marked as a folder are only created locally
                if (!summary.getKey().endsWith(AmazonS3Transfer.separator)) {

                    DownloadObjectOperation s3to = new DownloadObjectOperation(this.getBucketName(), summary.getKey());
                    // Perform the download!

                    File parentDir = entry.getParentFile();

                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    s3to.execute(this.s3Client, entry.getAbsolutePath());
                } else if (!entry.exists()) {
                    entry.mkdirs();
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[19], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (Exception sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public void downloadDir(String path, int retryCount, boolean verifyChecksum) throws FileTransferException {
        long timeForOp = System.currentTimeMillis();
        for (int i = 0; i <= retryCount; i++) {
            try {
                String prefix = getRemotePrefix();

                // Get the listing of files in the current folder
                //   - since all folders are virtual, we need the objects in this folder
                //   - this will require a filter prefix for all objects in subfolders
                //   - also do not assume that folders are present at all, so use the contents of the folder
                //     to generate a folder if one is not already present
                List<S3ObjectSummary> s3Objs = listObjects(joinPaths(prefix, path, AmazonS3Transfer.separator));

                // Start downloading these files
                for (int j = 0; j < s3Objs.size(); j++) {

                    S3ObjectSummary summary = s3Objs.get(j);

                    // Determine the local file that would match the remote file
                    String keyName = summary.getKey().replace(prefix, "");

                    String keyLocalPath = keyName.replace(AmazonS3Transfer.separator, File.separator);
                    File entry = localEntry(keyLocalPath);

                    // Download plain objects; objects marked as a folder are only created locally
                    if (!summary.getKey().endsWith(AmazonS3Transfer.separator)) {

                        DownloadObjectOperation s3to = new DownloadObjectOperation(this.getBucketName(), summary.getKey());
                        // Perform the download!

                        File parentDir = entry.getParentFile();

                        if (parentDir != null && !parentDir.exists()) {
                            parentDir.mkdirs();
                        }

                        DownloadResult result = s3to.execute(this.s3Client, entry.getAbsolutePath());

                        if (verifyChecksum && !result.getObject().getObjectMetadata().getETag().equals(ChecksumUtil.checksum(result.getFile(), Digests.md5()))) {
                            throw new FileTransferException(joinPaths(MESSAGES[18], result.getFile().getAbsolutePath(),
                                    MESSAGES[20]));
                        }
                    } else if (!entry.exists()) {
                        entry.mkdirs();
                    }
                }
                break;
            } catch (Exception sse) {
                if (i >= retryCount) {
                    throw new FileTransferException(sse.getMessage(), sse);
                } else {
                    // Sleep 1 second and retry download.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {

                    }
                }
            }
        }
        timeForOp = System.currentTimeMillis() - timeForOp;
        logDebug(currentTimestamp(), MESSAGES[19], new Long(timeForOp).toString(), MESSAGES[0]);
    }

    private List<S3ObjectSummary> listObjects(String path) throws FileTransferException {
        List<S3ObjectSummary> s3Objs = null;
        try {
            s3Objs = s3Client.listObjects(this.getBucketName(), path);
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        return s3Objs;
    }

    public void downloadDir(String path, int retryCount, boolean verifyChecksum, int preferredThreadnum)
            throws FileTransferException {

        try {
            Long timeForOp = System.currentTimeMillis();

            String prefix = getRemotePrefix();

            // Get the listing of files in the current folder
            //   - since all folders are virtual, we need the objects in this folder
            //   - this will require a filter prefix for all objects in subfolders
            //   - also do not assume that folders are present at all, so use the contents of the folder
            //     to generate a folder if one is not already present
            List<S3ObjectSummary> s3Objs = listObjects(joinPaths(prefix, path, AmazonS3Transfer.separator));

            Vector<DownloadThread> downloadthreads = new Vector<DownloadThread>();
            for (int index = 0; index < preferredThreadnum; index++) {
                DownloadThread downThread = new DownloadThread(this, verifyChecksum, this);
                downloadthreads.add(downThread);
            }

            // Distribute the objects over the threads round-robin
            int count = 0;
            int size = s3Objs.size();
            for (int i = 0; i < size; i++) {
                if (count >= downloadthreads.size()) {
                    count = 0;
                }
                DownloadThread dthread = downloadthreads.get(count++);
                List<S3ObjectSummary> objList = (List<S3ObjectSummary>) dthread.getQueue();
                objList.add(s3Objs.get(i));
            }

            for (int j = 0; j < downloadthreads.size(); j++) {
                DownloadThread dthread = downloadthreads.get(j);
                dthread.start();
            }

            // Wait until every thread has finished
            for (int j = 0; j < downloadthreads.size(); j++) {
                DownloadThread dthread = downloadthreads.get(j);
                if (!DownloadThread.isFinished(dthread)) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                    j--;
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[19], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (Exception sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public boolean getDebug() {
        return this.debug;
    }

    public PrintStream getDebugStream() {
        return this.debugStream;
    }

    public Vector<String> getPathStack() {
        return this.pathStack;
    }

    public void addPaths(Vector<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i).toString();
            if (!pathStack.contains(path)) {
                pathStack.add(path);
            }
        }
    }

    public void changeDir(String dir) throws FileTransferException {
        setDir(dir);
    }

    public synchronized void clearPathStack() {
        pathStack.clear();
    }

    /**
     * Break up a single path string into its separated directory names.
     * Each name is trimmed and empty names are skipped.
     *
     * @param path String containing one or more directory names.
     * @return Vector of directory names.
     */
    private Vector tokenizePath(String path) throws FileTransferException {

        Vector pathVector;
        StringTokenizer pathTokenizer;

        pathVector = new Vector();
        pathTokenizer = new StringTokenizer(path, AmazonS3Transfer.separator, false);
        if (pathTokenizer.countTokens() > 0) {
            while (pathTokenizer.hasMoreTokens()) {
                String dirName = pathTokenizer.nextToken().trim();
                if (dirName.length() == 0) {
                    continue;
                }
                pathVector.add(dirName);
            }
        }

        return pathVector;
    }

    public boolean exists(String remotePath) throws FileTransferException {
        boolean exists = false;

        synchronized (this) {
            String file = remotePath;

            file = remotePath.replace("", AmazonS3Transfer.separator);

            // split path into separated components
            Vector pathVector = this.tokenizePath(file);

            if (pathVector.size() == 0) {
                logDebug(currentTimestamp(),
                        MESSAGES[8],
                        file,
                        MESSAGES[7],
                        new Boolean(false).toString());
                return false;
            }

            String bucketName = pathVector.firstElement().toString();

            if (!s3Client.getClient().doesBucketExist(bucketName)) {
                logDebug(currentTimestamp(),
                        MESSAGES[8],
                        file,
                        MESSAGES[7],
                        new Boolean(false).toString());
                return false;
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < pathVector.size(); i++) {
                sb.append(pathVector.get(i));
                sb.append(AmazonS3Transfer.separator);
            }

            String key = sb.toString();

            try {
                List objs = s3Client.listObjects(bucketName, key);

                if (objs.size() > 0) {
                    exists = true;
                }
            } catch (S3OperationException e) {
                exists = false;
            }

            logDebug(currentTimestamp(),
                    MESSAGES[8],
                    file,
                    MESSAGES[7],
                    new Boolean(exists).toString());
        }

        return exists;
    }

    public void setDir(String dir) throws FileTransferException {
        synchronized (this) {
            String path = dir;

            path = dir.replace("", AmazonS3Transfer.separator);

            Vector pathVector = this.tokenizePath(path);
            if (pathVector.size() > 0) {
                for (int i = 0; i < pathVector.size(); i++) {
                    String token = pathVector.get(i).toString().trim();
                    if (token.length() == 0) {
                        continue;
                    }
                    pathStack.add(token);
                }
            } else {
                // the root separator alone is not pushed
                if (!path.equals(AmazonS3Transfer.separator)) {
                    pathStack.add(path);
                }
            }

            logDebug(currentTimestamp(),
                    MESSAGES[15],
                    this.getRemotePrefix());
        }
    }

    public void createBucket(String bucketName, Region r) throws FileTransferException {
        try {
            String bname = bucketName.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "");

            this.s3Client.createBucket(bname, r);

            logDebug(currentTimestamp(), " ", bname, MESSAGES[16]);
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public BucketHandle getBucket(String bucketName) throws FileTransferException {
        try {
            String bname = bucketName.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "");

            BucketHandle bucketToReturn = this.s3Client.createBucket(bname, this.getRegion());

            logDebug(currentTimestamp(), " ", bname, MESSAGES[16]);

            return bucketToReturn;
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public void removeBucket(String bucketName) throws FileTransferException {
        try {
            String bname = bucketName.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "");

            this.s3Client.deleteBucket(bname, true);

            logDebug(currentTimestamp(), " ", bname, MESSAGES[21]);
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public void copyBucket(String bucketName, String newBucketName) throws FileTransferException {
        try {
            String bname = bucketName.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "");
            String nBucketName = newBucketName.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "");

            this.s3Client.copyBucket(bname, nBucketName, this.getRegion());

            logDebug(currentTimestamp(), " ", bname, MESSAGES[2], nBucketName);
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    /**
     * Moves to the previous directory. If the last entry is the root
     * separator there is no effect.
     *
     * @throws FileTransferException
     */
    public void setDirUp() throws FileTransferException {
        if (pathStack.size() > 0) {
            if (!pathStack.lastElement().equals(AmazonS3Transfer.separator)) {
                pathStack.removeElementAt(pathStack.size() - 1);
            }

            logDebug(currentTimestamp(),
                    MESSAGES[15],
                    this.getRemotePrefix());
        }
    }

    public synchronized String getDir() throws FileTransferException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pathStack.size(); i++) {
            String temp = pathStack.get(i).toString();
            sb.append(temp);
            if (!temp.equals(AmazonS3Transfer.separator)) {
                sb.append(AmazonS3Transfer.separator);
            }
        }

        String retStr = sb.toString();

        // Trim off the leading separator, if present
        if (retStr.startsWith(AmazonS3Transfer.separator)) {
            retStr = retStr.substring(1);
        }

        return retStr;
    }

    public synchronized String getRemotePrefix() throws FileTransferException {
        return this.getDir().replace(joinPaths(this.getBucketName(), AmazonS3Transfer.separator), "");
    }

    private String joinPaths(String... toJoin) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();

            for (String next : toJoin) {
                sb.append(next);
            }

            return sb.toString();
        }
    }

    private String normalizeKey(String key) {
        String toReturn = key.replace("", AmazonS3Transfer.separator);

        // Trim off the leading separator, if present
        if (toReturn.startsWith(AmazonS3Transfer.separator)) {
            toReturn = toReturn.substring(1);
        }

        if (toReturn.endsWith(AmazonS3Transfer.separator)) {
            toReturn = toReturn.substring(0, toReturn.length() - 1);
        }

        return toReturn;
    }

    public Vector<FileEntry> listBuckets() throws FileTransferException {
        try {
            Vector<FileEntry> retBuckets = new Vector<FileEntry>();

            List<Bucket> buckets = s3Client.listBuckets();

            for (int i = 0; i < buckets.size(); i++) {
                Bucket b = buckets.get(i);

                FileEntry fe = new FileEntry();
                fe.setFilename(b.getName());
                fe.setDate(b.getCreationDate());
                fe.setDirectory(true);
                retBuckets.add(fe);
            }
            return retBuckets;
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public Enumeration getDirListing() throws FileTransferException {
        Enumeration fl = null;
        try {
            long start = System.currentTimeMillis();
            String prefix = getRemotePrefix();

            List<S3ObjectSummary> objectSummaries = s3Client.listObjects(getBucketName(), prefix);
            Iterator<S3ObjectSummary> it = objectSummaries.iterator();
            Vector<FileEntry> filelist = new Vector<FileEntry>();
            Vector<String> keys = new Vector<String>();

            while (it.hasNext()) {

                S3ObjectSummary os = it.next();
                // key relative to the current directory
                String nextKey = os.getKey().toString().replaceFirst(Pattern.quote(prefix), "");

                if (nextKey.length() == 0) continue;

                // keys that still contain a separator are listed as their first directory
                boolean isDir = false;
                int bucketnameIndex = nextKey.indexOf(AmazonS3Transfer.separator);

                if (bucketnameIndex > -1) {
                    isDir = true;
                    // keep only the directory name
                    nextKey = nextKey.substring(0, bucketnameIndex);
                } else if (bucketnameIndex != -1) {
                    continue;
                }

                if (keys.contains(nextKey)) continue;

                keys.add(nextKey);

                FileEntry newEntry = new FileEntry();
                newEntry.setFilename(nextKey);
                newEntry.setDirectory(isDir);

                newEntry.setDate(os.getLastModified());
                newEntry.setSize(os.getSize());

                filelist.add(newEntry);
            }
            fl = filelist.elements();
            logDebug(new String[]{joinPaths(currentTimestamp(),
                    MESSAGES[5],
                    new Long(System.currentTimeMillis() - start).toString(),
                    MESSAGES[0])
            });
        } catch (S3OperationException sse) {
            throw new FileTransferException(sse);
        }

        return fl;
    }

    public Enumeration getDirListing(String wildcardPattern) throws FileTransferException {
        Enumeration fl = null;
        long start = System.currentTimeMillis();
        try {
            String prefix = getRemotePrefix();
            List<S3ObjectSummary> objectSummaries = s3Client.listObjects(getBucketName(), prefix);
            Iterator<S3ObjectSummary> it = objectSummaries.iterator();
            Vector<FileEntry> filelist = new Vector<FileEntry>();
            Vector<String> keys = new Vector<String>();
            Pattern matchPattern = Pattern.compile(wildcardPattern);

            while (it.hasNext()) {
                S3ObjectSummary os = it.next();
                String nextKey = os.getKey().toString().replaceFirst(Pattern.quote(prefix), "");

                if (nextKey.length() == 0) continue;

                // keys that still contain a separator are listed as their first directory
                boolean isDir = false;
                int bucketnameIndex = nextKey.indexOf(AmazonS3Transfer.separator);

                if (bucketnameIndex > -1) {
                    isDir = true;
                    nextKey = nextKey.substring(0, bucketnameIndex);
                } else if (bucketnameIndex != -1) {
                    continue;
                }

                if (!matchPattern.matcher(nextKey).matches()) continue;

                if (keys.contains(nextKey)) continue;
                keys.add(nextKey);

                FileEntry newEntry = new FileEntry();
                newEntry.setFilename(nextKey);
                newEntry.setDirectory(isDir);
                newEntry.setDate(os.getLastModified());
                newEntry.setSize(os.getSize());
                filelist.add(newEntry);
            }
            fl = filelist.elements();
            logDebug(new String[]{joinPaths(currentTimestamp(), MESSAGES[5],
                    new Long(System.currentTimeMillis() - start).toString(), MESSAGES[0])});
        } catch (S3OperationException sse) {
            throw new FileTransferException(sse);
        }

        return fl;
    }

    public String getDirListingAsString() throws FileTransferException {
        return null;
    }

    public String getDirListingAsString(String filter) throws FileTransferException {
        return null;
    }

    public long getFilesize(String remoteFile) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            // Obtain a stream to the data in this particular file
            S3Object s3o = s3Client.getObject(this.getBucketName(), remoteFile);

            long filesize = s3o.getObjectMetadata().getContentLength();

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[29], new Long(timeForOp).toString(), MESSAGES[0]);
            return filesize;

        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public Date getFileTimestamp(String file) throws FileTransferException {

        try {
            long timeForOp = System.currentTimeMillis();
            // Obtain a stream to the data in this particular file

            S3Object s3o = s3Client.getObject(this.getBucketName(), file);
            Date timeStamp = s3o.getObjectMetadata().getLastModified();

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[23], new Long(timeForOp).toString(), MESSAGES[0]);

            return timeStamp;

        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        }
    }

    public void setFileTimestamp(String file, Date timestamp) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            S3Object s3o = this.s3Client.getObject(this.getBucketName(), file);
            s3o.getObjectMetadata().setLastModified(timestamp);

            this.s3Client.deleteObject(this.getBucketName(), file);
            this.s3Client.uploadStream(this.getBucketName(), file, s3o.getObjectContent());

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[26], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public void setFileModificationTime(String file, Date timestamp) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            S3Object s3o = this.s3Client.getObject(this.getBucketName(), file);
            s3o.getObjectMetadata().setLastModified(timestamp);

            this.s3Client.deleteObject(this.getBucketName(), file);
            this.s3Client.uploadStream(this.getBucketName(), file, s3o.getObjectContent());

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[26], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public boolean sameChecksum(File file, String checksum) throws FileTransferException {
        throw new FileTransferException(MESSAGES[9]);
    }

    public String getHostname() {
        return null;
    }

    private void initLocalDir() {
        File f = new File("");
        String dir = "";
        try {
            dir = f.getCanonicalPath().replace('\\', '/');
        } catch (IOException ioe) {
        }
        this.localDir = new File(dir);
    }

    public synchronized File getLocalDir() {
        if (this.localDir == null) {
            this.initLocalDir();
        }
        return this.localDir;
    }

    public Enumeration getLocalDirListing() {
        long startTimer = System.currentTimeMillis();
        LocalDirListing fl = new LocalDirListing(getLocalDir().toString(), "", false, true, false);
        logDebug(currentTimestamp(),
                MESSAGES[13],
                new Long(System.currentTimeMillis() - startTimer).toString(),
                MESSAGES[0]);
        return fl;
    }

    public int getMode() {
        return 0;
    }

    public Enumeration getNameListing() throws FileTransferException {
        return null;
    }

    public Enumeration getNameListing(String dir) throws FileTransferException {
        return null;
    }

    public boolean getPassive() {
        return false;
    }

    public String getPassword() {
        return null;
    }

    public int getPort() {
        if (this.clientConfig.getProtocol().equals(Protocol.HTTP)) {
            return httpPort;
        } else if (this.clientConfig.getProtocol().equals(Protocol.HTTPS)) {
            return httpsPort;
        }

        return -1;
    }

    public long getTimeout() {
        return this.clientConfig.getConnectionTimeout();
    }

    public String getUsername() {
        return null;
    }

    public void setWireEncoding(String encoding) {
    }

    public String getWireEncoding() {
        return null;
    }

    public void interrupt() {
    }

    public boolean interrupted() {
        return false;
    }

    public boolean isConnected() {
        return true;
    }

    public void makeDir(String dirName) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            String normaldir = joinPaths(this.getRemotePrefix(), this.normalizeKey(dirName), AmazonS3Transfer.separator);
            String data = " ";

            this.s3Client.uploadStream(this.getBucketName(), normaldir, new ByteArrayInputStream(data.getBytes()));

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(),
                    MESSAGES[25],
                    normaldir,
                    MESSAGES[24],
                    new Long(timeForOp).toString(),
                    MESSAGES[0]);
        } catch (S3OperationException se) {
            throw new FileTransferException(se);
        }

    }

    public void makeDirRecursive(String dirName) throws FileTransferException {
    }

    public File makeLocalDir(String dirName) {
        return null;
    }

    public void mdelete(String fileString) throws FileTransferException {
    }

    public void mdownload(Enumeration fileList) throws FileTransferException {
    }

    public void mdownload(String fileString) throws FileTransferException {
    }

    public void mupload(Enumeration fileList) throws FileTransferException {
    }

    public void mupload(String fileString) throws FileTransferException {
    }

    public void renameDir(String oldRemoteFilename, String newRemoteFilename)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            String newCutName = newRemoteFilename.replace("", AmazonS3Transfer.separator).replace(AmazonS3Transfer.separator, "")
                    + AmazonS3Transfer.separator;

            String prefix = getRemotePrefix();

            // Get the listing of files in the current folder
            //   - since all folders are virtual, we need the objects in this folder
            //   - this will require a filter prefix for all objects in subfolders
            List<S3ObjectSummary> s3Objs = null;
            String oldPath;

            if (!oldRemoteFilename.endsWith(AmazonS3Transfer.separator)) {
                oldPath = joinPaths(prefix, oldRemoteFilename, AmazonS3Transfer.separator);
            } else {
                oldPath = joinPaths(prefix, oldRemoteFilename);
            }
            s3Objs = s3Client.listObjects(this.getBucketName(), oldPath);

            // Start moving these files
            for (int i = 0; i < s3Objs.size(); i++) {
                S3ObjectSummary summary = s3Objs.get(i);

                this.s3Client.moveObject(this.getBucketName(),
                        summary.getKey(),
                        joinPaths(prefix,
                                summary.getKey().replaceFirst(
                                        Pattern.quote(oldPath), Matcher.quoteReplacement(newCutName)))
                );

                logDebug(currentTimestamp(),
                        " ",
                        summary.getKey(),
                        MESSAGES[2],
                        joinPaths(prefix, summary.getKey().replaceFirst(Pattern.quote(oldPath), Matcher.quoteReplacement(newCutName)))
                );
            }

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(),
                    MESSAGES[1],
                    new Long(timeForOp).toString(),
                    MESSAGES[0]);
        } catch (Exception se) {
            throw new FileTransferException(se.getMessage(), se);
        }

    }

    public void renameFile(String oldRemoteFilename, String newRemoteFilename)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            String prefix = getRemotePrefix();

            MoveObjectOperation mo = new MoveObjectOperation(this.getBucketName(),
                    joinPaths(prefix, oldRemoteFilename),
                    joinPaths(prefix, newRemoteFilename));

            mo.execute(this.s3Client);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(),
                    MESSAGES[22],
                    new Long(timeForOp).toString(),
                    MESSAGES[0]);
        } catch (S3OperationException se) {
            throw new FileTransferException(se.getMessage(), se);
        }
    }

    public void reset() {
    }

    public void resumeDownload(String file, long offset) throws FileTransferException {
        this.download(file);
    }

    public void resumeDownload(String name, String file, long offset) throws FileTransferException {
        this.download(name, file);
    }

    public void resumeUpload(File file, long offset) throws FileTransferException {
        if (file.isFile()) {
            upload(file);
        }
        if (file.isDirectory()) {
            uploadDir(file);
        }
    }

    public void resumeUpload(String filename, long offset) throws FileTransferException {
        File file = new File(filename);
        if (file.isFile()) {
            upload(file);
        }
        if (file.isDirectory()) {
            uploadDir(file);
        }
    }

    public void setAscii() throws FileTransferException {
        // No-op
    }

    public void setAuto(boolean enable) throws FileTransferException {
        // No-op
    }

    public void setBinary() throws FileTransferException {
        // No-op
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public void logDebug(String... toLog) {
        synchronized (this) {
            if (this.getDebug()) {
                this.debugStream.println(joinPaths(toLog));
                this.debugStream.flush();
            }
        }
    }

    public void logDebugLine(String toLog) {
        if (this.getDebug()) {
            this.debugStream.println(toLog);
            this.debugStream.flush();
        }
    }

    public void setHostname(String hostname) {

    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    public void setPassive(boolean passive) {
    }

    public void setPassword(String password) {
    }

    public void setPort(int port) {

    }

    public void setTimeout(long timeout) {

    }

    public void setUsername(String username) {
    }

    public void upload(byte[] contents, String filename)
            throws FileTransferException {
    }

    public void upload(byte[] contents, String filename, boolean unique)
            throws FileTransferException {
    }

    public void upload(File file) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            s3Client.uploadFileResumable(this.getBucketName(), joinPaths(this.getRemotePrefix(), file.getName()), file, this.isResumeEnabled());

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(File file, boolean createRemote)
            throws FileTransferException {
        upload(file);
    }

    public void upload(String localName, File file)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            s3Client.uploadFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), file.getName(), localName), file);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);

            // Move the uploaded object to the key named after the file

            timeForOp = System.currentTimeMillis();

            this.s3Client.moveObject(this.getBucketName(), joinPaths(this.getRemotePrefix(), file.getName(), localName), joinPaths(this.getRemotePrefix(), file.getName()));

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[31], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(File file, String localName)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            s3Client.uploadFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), localName), file);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(File file, String localName, boolean createRemote)
            throws FileTransferException {
        upload(file, localName);
    }

    public void upload(String filename) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            s3Client.uploadLocalFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), filename), filename);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(String filename, boolean createRemote)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            s3Client.uploadLocalFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), filename), filename);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(String localName, String filename) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            String remoteName = joinPaths(this.getRemotePrefix(), localName);

            s3Client.uploadLocalFile(this.getBucketName(), remoteName, filename);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void upload(String localName, String filename, boolean createRemote)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            String remoteName = joinPaths(this.getRemotePrefix(), localName);

            s3Client.uploadLocalFile(this.getBucketName(), remoteName, filename);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[4], new Long(timeForOp).toString(), MESSAGES[0]);
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public String uploadUnique(String filename) throws FileTransferException {
        String newName = filename;

        try {
            long timeForOp = System.currentTimeMillis();

            Enumeration files = getDirListing();
            boolean truth = false;
            int count = 0;
            while (files.hasMoreElements()) {
                FileEntry fe = (FileEntry) files.nextElement();
                count++;
                if (fe.getFilename().equals(filename)) {
                    truth = true;
                    break;
                }
            }

            if (truth) {
                newName += new Integer(count).toString();
            }

            s3Client.uploadLocalFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), newName), filename);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[6], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }

        return newName;
    }

    public String uploadUnique(File file) throws FileTransferException {
        long start = System.currentTimeMillis();
        try {
            String newName = file.getName();
            Enumeration files = getDirListing();
            boolean truth = false;
            int count = 0;

            while (files.hasMoreElements()) {
                FileEntry fe = (FileEntry) files.nextElement();
                count++;
                if (fe.getFilename().equals(file.getName())) {
                    truth = true;
                    break;
                }
            }

            if (truth) {
                newName += new Integer(count).toString();
            }

            s3Client.uploadFile(this.getBucketName(), joinPaths(this.getRemotePrefix(), newName), file);

            long timeForOp = System.currentTimeMillis() - start;
            logDebug(currentTimestamp(), MESSAGES[6], new Long(timeForOp).toString(), MESSAGES[0]);

            return newName;
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public String uploadUnique(InputStream input, String remoteFile) throws FileTransferException {
        long timeForOp = System.currentTimeMillis();
        String newName = remoteFile;
        try {

            Enumeration files = getDirListing();
            boolean truth = false;
            int count = 0;

            while (files.hasMoreElements()) {
                FileEntry fe = (FileEntry) files.nextElement();
                count++;
                if (fe.getFilename().equals(remoteFile)) {
                    truth = true;
                    break;
                }
            }

            if (truth) {
                newName = newName + new Integer(count).toString();
            }

            s3Client.uploadStream(this.getBucketName(), joinPaths(this.getRemotePrefix(), newName), input);
            timeForOp = System.currentTimeMillis() - timeForOp;

            logDebug(currentTimestamp(), MESSAGES[6], new Long(timeForOp).toString(), MESSAGES[0]);

            return newName;
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void collectFiles(File file, Vector<File> source) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                source.add(files[i]);
                collectFiles(files[i], source);
            }
        }
    }

    public void uploadDir(File file) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            Vector<File> fileList = new Vector<File>();
            this.collectFiles(file, fileList);

            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isDirectory()) {
                    String fileWithoutTopDirectory = fileList.get(i).getAbsolutePath().substring(file.getParent().length());
                    String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                    String normalDir = fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator);

                    makeDir(normalDir);
                } else {
                    File fileToUpload = fileList.get(i);
                    String fileWithoutTopDirectory = fileToUpload.getAbsolutePath().substring(file.getParent().length());
                    String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                    String normalFile = joinPaths(this.getRemotePrefix(), fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator));

                    s3Client.uploadFile(this.getBucketName(), normalFile, fileToUpload);
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;

            logDebug(currentTimestamp(), MESSAGES[3], new Long(timeForOp).toString(), MESSAGES[0]);

        } catch (Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    private String currentTimestamp() {
        return this.dateFormat.format(Calendar.getInstance().getTime());
    }

    public void uploadDir(File file, String remoteName)
            throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            Vector<File> fileList = new Vector<File>();
            this.collectFiles(file, fileList);

            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isDirectory()) {
                    String fileWithoutTopDirectory = fileList.get(i).getAbsolutePath().substring(file.getParent().length());
                    String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                    String normalDir = fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator);
                    this.makeDir(normalDir);
                } else {
                    File fileToUpload = fileList.get(i);
                    String fileWithoutTopDirectory = fileList.get(i).getAbsolutePath().substring(file.getParent().length());
                    String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                    String normalDir = joinPaths(this.getRemotePrefix(), fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator));

                    this.s3Client.uploadFile(this.getBucketName(), joinPaths(normalDir, remoteName), fileToUpload);

                    if (remoteName.length() > 0) {
                        this.s3Client.moveObject(this.getBucketName(), joinPaths(normalDir, remoteName), normalDir);
                    }
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;

            logDebug(currentTimestamp(), MESSAGES[3], new Long(timeForOp).toString(), MESSAGES[0]);
        } catch (S3OperationException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void uploadDir(File file, int retryCount, boolean verifyChecksum, String remoteName) throws FileTransferException {
        long timeForOp = System.currentTimeMillis();
        Vector<File> fileList = new Vector<File>();
        this.collectFiles(file, fileList);
        for (int i = 0; i <= retryCount; i++) {
            try {
                for (int i1 = 0; i1 < fileList.size(); i1++) {
                    String fileWithoutTopDirectory = fileList.get(i1).getAbsolutePath().substring(file.getParent().length());
                    File fileToUpload = fileList.get(i1);

                    if (fileToUpload.isDirectory()) {
                        String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                        String normalDir = fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator);
                        this.makeDir(normalDir);
                    } else {
                        String fileFromNextRemoteDirectory = fileWithoutTopDirectory.substring(fileWithoutTopDirectory.indexOf(File.separatorChar) + 1);
                        String normalDir = joinPaths(this.getRemotePrefix(), fileFromNextRemoteDirectory.replace("", AmazonS3Transfer.separator));

                        PutObjectOperation po = new PutObjectOperation(this.getBucketName(), joinPaths(normalDir, remoteName), fileToUpload);

                        PutObjectResult result = po.execute(this.s3Client);
                        if (verifyChecksum && !result.getETag().equals(ChecksumUtil.checksum(fileToUpload, Digests.md5()))) {
                            throw new FileTransferException(joinPaths(MESSAGES[28], fileToUpload.getAbsolutePath(), MESSAGES[20]));
                        }

                        if (remoteName.length() > 0) {
                            this.s3Client.moveObject(this.getBucketName(), joinPaths(normalDir, remoteName), normalDir);
                        }
                    }
                }
                break;
            } catch (Exception e) {
                if (i >= retryCount) {
                    throw new FileTransferException(e.getMessage(), e);
                } else {
                    // Sleep 1 second and retry upload.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        timeForOp = System.currentTimeMillis() - timeForOp;
        logDebug(currentTimestamp(), MESSAGES[3], new Long(timeForOp).toString(), MESSAGES[0]);
    }

    public void uploadDir(File file, int retryCount, boolean verifyChecksum, String remoteName, int localThreads) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();

            Vector<File> fileList = new Vector<File>();

            this.collectFiles(file, fileList);

            for (int i = 0; i < localThreads; i++) {
                this.transferThreads.add(new UploadThread(this, verifyChecksum, this, remoteName, file));
            }

            // Distribute the files over the threads round-robin
            int count = 0;
            for (int i = 0; i < fileList.size(); i++) {
                if (count >= this.transferThreads.size()) {
                    count = 0;
                }

                UploadThread uthread = this.transferThreads.get(count++);
                List<File> fList = (List<File>) uthread.getQueue();
                File fileToUpload = fileList.get(i);

                fList.add(fileToUpload);
            }

            for (int j = 0; j < this.transferThreads.size(); j++) {
                this.transferThreads.get(j).start();
            }

            // Wait until every thread has finished
            for (int j = 0; j < this.transferThreads.size(); j++) {
                if (!UploadThread.isFinished(this.transferThreads.get(j))) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    j--;
                }
            }

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(),
                    MESSAGES[3],
                    new Long(timeForOp).toString(),
                    MESSAGES[0]);
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void abortUploadThread(String threadName) {

    }

    public void addFileTransferListener(FileTransferListener listener) {
        Checks.notNull(listener);
        Vector list = (Vector) this.listeners.clone();
        list.addElement(listener);
        synchronized (this) {
            this.listeners = list;
        }
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        Vector list = (Vector) this.listeners.clone();
        list.removeElement(listener);
        synchronized (this) {
            this.listeners = list;
        }
    }

    public void setBlockTransferSize(int blockTransferSize) {
        this.clientConfig.setSocketBufferSizeHints(blockTransferSize,
                blockTransferSize);
        this.configureClient();
    }

    public int getBlockTransferSize() {
        return 0;
    }

    public int[] getBufferSizes() {
        return this.clientConfig.getSocketBufferSizeHints();
    }

    public void setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyAuthentication(String proxyUserName,
                                       String proxyUserPwdChars) {

        this.proxyUsername = proxyUserName;
        this.proxyPassword = proxyUserPwdChars;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public String getProxyDomain() {
        return this.proxyDomain;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void clearProxySettings() {
        // re-init
        Protocol protocol = this.clientConfig.getProtocol();

        this.clientConfig = new ClientConfiguration();
        this.clientConfig.setProtocol(protocol);

        this.configureClient();
    }

    public InputStream getInputStream(String remoteFile, long offset) throws FileTransferException {
        try {
            long timeForOp = System.currentTimeMillis();
            // Obtain a stream to the data in this particular file
            S3Object s3o = s3Client.getObject(this.getBucketName(), remoteFile);

            InputStream input = s3o.getObjectContent();
            input.skip(offset);

            timeForOp = System.currentTimeMillis() - timeForOp;
            logDebug(currentTimestamp(), MESSAGES[14], new Long(timeForOp).toString(), MESSAGES[0]);

            return input;

        } catch (S3OperationException sse) {
            throw new FileTransferException(sse.getMessage(), sse);
        } catch (IOException ioe) {
            throw new FileTransferException(ioe.getMessage(), ioe);
        }
    }

    public Object getImplementation() {
        return s3Client;
    }

    public OutputStream getOutputStream(String remoteFile, long offset, boolean append)
            throws FileTransferException {
        return null;
    }

    public FileTransfer copy() {
        return null;
    }

    public void setPreserveFileUploadTimestamp(boolean preserve) {

    }

    public void setPreserveFileDownloadTimestamp(boolean preserve) {

    }

    public void setTimeZone(TimeZone zone) {

    }

    public void resumeUpload(File file, String localName, long offset) throws FileTransferException {
    }

    public void abortDownloadThread(String threadName) {

    }

    public void fireProgress(ObjectProgressEvent event) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            FileTransferListener listener = (FileTransferListener) i.next();
            listener.progress(
                    new FileTransferProgressEvent(
                            event.getSource(),
                            event.getFilename(),
                            event.getPath(),
                            event.getMode(),
                            event.getBytes(),
                            event.getTotalBytes(),
                            event.getTotalBytes(),
                            event.getTime()
                    )
            );
        }
    }

    public void fireUpload(ObjectUploadEvent event) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            FileTransferListener listener = (FileTransferListener) i.next();
            listener.upload(
                    new FileTransferUploadEvent(
                            event.getSource(),
                            event.getFilename(),
                            event.getPath(),
                            event.getSize(), 0, 0));
        }
    }

    public void fireDownload(ObjectDownloadEvent event) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            FileTransferListener listener = (FileTransferListener) i.next();
            listener.download(
                    new FileTransferDownloadEvent(
                            event.getSource(),
                            event.getFilename(),
                            event.getPath(),
                            event.getSize(), 0, 0, false));
        }
    }

    static String joinPathsFor(AmazonS3Transfer transfer, String[] parts) {
        return transfer.joinPaths(parts);
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 94;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
