package com.elrorio.inet.ftp;

import com.elrorio.util.LicenseChecker;
import com.elrorio.util.filter.Matcher;
import com.elrorio.util.filter.MatcherFactory;
import com.elrorio.util.filter.RegexMatcherFactory;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import com.elrorio.util.Directories;
import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;
import com.elrorio.util.Hex;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Strings;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringTokenizer;
/**
 * FTP client that delegates protocol work to an {@link FtpImplementation}.
 * Public operations are synchronized so that only one of them drives the shared implementation's
 * connection at a time.
 */
public class Ftp extends Object implements AutoCloseable {

    //region Constants
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;
    //endregion

    //region Instance Variables
    private static final MatcherFactory matcherFactory;
    private File localDir;
    private FtpFileParser fileParser;
    private FtpImplementation implementation = null;
    private Vector downloadQueue;
    private HashMap<String, FtpDownloadItem> downloadItems;
    private Vector uploadQueue;
    private HashMap<String, FtpUploadItem> uploadItems;
    private static final String[] strings;
    //endregion

    // Decodes the class's string table.
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 24;
        int position = -1;
        int key = 24;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 3;
            secondBlock = true;
        }
        strings = decoded;
        UP_DIR = strings[4];
        matcherFactory = new RegexMatcherFactory();
    }

    //region Constructors
    public Ftp(FtpImplementation implementation) {
        this.downloadQueue = new Vector<>();
        downloadItems = new HashMap<>();
        uploadQueue = new Vector<>();
        uploadItems = new HashMap<>();
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isValid()) {
            throw new RuntimeException(licenseChecker.getMessage());
        }
        this.implementation = implementation;
        this.implementation.setFtp(this);
    }

    public Ftp() {
        this(new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, FtpImplementation implementation) {
        this(implementation);
        this.implementation.setHost(hostname);
        this.implementation.setUser(username);
        this.implementation.setPassword(password);
    }

    public Ftp(String hostname, String username, String password, int port, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        this.implementation.setPort(port);
    }

    public Ftp(String hostname, String username, String password, File localDir, FtpImplementation implementation) {
        this(hostname, username, password, implementation);
        this.localDir = localDir;
    }

    public Ftp(String hostname, String username, String password) {
        this(hostname, username, password, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, String account) {
        this(hostname, username, password, new FtpBaseImplementation());
        setAccount(account);
    }

    public Ftp(String hostname, String username, String password, int port) {
        this(hostname, username, password, port, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, File localDir) {
        this(hostname, username, password, localDir, new FtpBaseImplementation());
    }
    //endregion

    //region Public Methods
    public synchronized void setTimezone(TimeZone tz) {
        implementation.setTimezone(tz);
    }

    public synchronized TimeZone getTimeZone() {
        return implementation.getTimeZone();
    }

    public synchronized void setPreserveDownloadTimestamp(boolean value) {
        implementation.setPreserveDownloadTimestamp(value);
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return implementation.getPreserveDownloadTimestamp();
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return implementation.getPreserveUploadTimestamp();
    }

    public synchronized void setPreserveUploadTimestamp(boolean value) {
        implementation.setPreserveUploadTimestamp(value);
    }

    public synchronized void setAutoDetectIpv6(boolean v) {
        implementation.setAutoDetectIpv6(v);
    }

    public synchronized boolean getAutoDetectIpv6() {
        return implementation.getAutoDetectIpv6();
    }

    public void setProxyAuthentication(String username, String password) {
        implementation.setProxyAuthentication(username, password);
    }

    public void setProxyHost(String host, int port) {
        implementation.setProxyHost(host, port);
    }

    public void setProxyType(String proxyType) {
        implementation.setProxyType(proxyType);
    }

    public void clearProxySettings() {
        implementation.clearProxySettings();
    }

    public synchronized void setAscii() throws FtpException {
        implementation.setTransferMode(ASCII);
    }

    public synchronized void setAuto(boolean value) {
        implementation.setAuto(value);
    }

    public synchronized void setBinary() throws FtpException {
        implementation.setTransferMode(BINARY);
    }

    public synchronized void setBlockTransferSize(int value) {
        implementation.setBlockTransferSize(value);
    }

    public synchronized int getBlockTransferSize() {
        return implementation.getBlockTransferSize();
    }

    public synchronized void setCharacterEncoding(String encoding) {
        implementation.setEncoding(encoding);
    }

    public synchronized String getCharacterEncoding() {
        return implementation.getEncoding();
    }

    public synchronized void setConnectBeforeCommand(boolean connectionStatus) {
        implementation.setConnectBeforeCommand(connectionStatus);
    }

    public synchronized boolean getConnectBeforeCommand() {
        return implementation.getConnectBeforeCommand();
    }

    public synchronized boolean isConnected() {
        return implementation.isConnected();
    }

    public void setDataPort(int port) {
        try {
            implementation.setDataPortStart(port);
            implementation.setDataPortEnd(port);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public int getDataPort() {
        return implementation.getDataPort();
    }

    public synchronized int getDataPortEnd() {
        return implementation.getDataPortEnd();
    }

    public synchronized void setDataPortRange(int start, int end) {
          implementation.setDataPortEnd(end);
          implementation.setDataPortStart(start);
    }

    public synchronized int getDataPortStart() {
        return implementation.getDataPortStart();
    }

    public synchronized void setDebug(boolean debug) {
        implementation.setDebug(debug);
    }

    public synchronized boolean getDebug() {
        return implementation.getDebug();
    }

    public synchronized void setDebugStream(PrintStream stream) {
        implementation.setDebugStream(stream);
    }

    public synchronized PrintStream getDebugStream() {
        return implementation.getDebugStream();
    }

    public synchronized void setDir(String remoteDir) throws FtpException {
        implementation.setDir(remoteDir);
    }

    public synchronized String getDir() throws FtpException {
        return implementation.getDir();
    }

    public synchronized Enumeration getDirListing(String mask) throws FtpException {
        return implementation.getDirListing(mask).elements();
    }

    public synchronized Enumeration getDirListing() throws FtpException {
        return getDirListing(CURRENT_DIR);
    }

    public synchronized String getDirListingAsString(String mask) throws FtpException {
        return implementation.getDirListingAsString(mask);
    }

    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString(CURRENT_DIR);
    }

    public synchronized Enumeration getDirListingRegex(String regex) throws FtpException {
        Matcher matcher = detectListingFormat(regex);

        Vector ret = new Vector();
        FtpFile file;
        Enumeration regexEntries = implementation.getDirListing(CURRENT_DIR).elements();

        while (regexEntries.hasMoreElements()) {
            file = (FtpFile) regexEntries.nextElement();
            if (matcher.matches2(file.getFilename())) {
                ret.add(file);
            }
        }
        return ret.elements();
    }

    public synchronized String getDirListingRegexAsString(String regex) throws FtpException {
        StringBuilder sb = new StringBuilder();
        for (Enumeration e = getDirListingRegex(regex); e.hasMoreElements();) {
            FtpFile file = (FtpFile)e.nextElement();
            sb.append(file.toString()).append(strings[18]);
        }
        return sb.toString();
    }

    public synchronized void setDirUp() throws FtpException {
        implementation.dirUp();
    }

    public void setErrorOnSizeCommand(boolean errorModel) {
        implementation.setErrorOnSizeCommand(errorModel);
    }

    public boolean getErrorOnSizeCommand() {
        return implementation.getErrorOnSizeCommand();
    }

    public boolean isFeatureSupported(String feat) throws FtpException {
        return implementation.isFeatureSupported(feat);
    }

    public Enumeration getFeatures() throws FtpException {
        return implementation.getFeatures().elements();
    }

    public synchronized void setFileTimestamp(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileModificationTime(remoteFileName, dt);
    }

    public synchronized Date getFileTimestamp(String remoteFileName) throws FtpException {
        return implementation.getFileTimeStamp(remoteFileName);
    }

    public synchronized void setFileCreationTime(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileCreationTime(remoteFileName, dt);
    }

    public synchronized void setFileModificationTime(String remoteFileName, Date dt) throws FtpException {
        implementation.setFileModificationTime(remoteFileName, dt);
    }

    public synchronized long getFilesize(String filename) throws FtpException {
        return implementation.getFileSize(filename);
    }

     public synchronized void setFtpFileParser(FtpFileParser fileParser) {
         this.fileParser = fileParser;
     }

     public FtpFileParser getFtpFileParser() {
         return fileParser;
     }

     public synchronized void setHostname(String hostname) {
         implementation.setHost(hostname);
     }
     
     public synchronized void setAccount(String account) {
         implementation.setAccount(account);
     }
     public synchronized String getAccount() {
         return implementation.getAccount();
     }
     

     public synchronized String getHostname() {
         return implementation.getHost();
     }

    public synchronized InputStream getInputStream(String remoteFileName, long restartPos) throws FtpException {
        return implementation.getInputStream(remoteFileName, restartPos);
    }

    public synchronized void setLinger(int linger) {
        implementation.setLinger(linger);
    }

    public synchronized int getLinger() {
        return implementation.getLinger();
    }
    //endregion
    


    public synchronized void setLocalDir(File localDir) {
        // Rejects paths that do not exist or are not directories; a null argument throws
        // NullPointerException.
        if (!localDir.exists() || !localDir.isDirectory())
            throw new IllegalArgumentException(strings[29] + localDir.toString());
        this.localDir = localDir;
    }


    public synchronized File getLocalDir() {
        // The local directory is resolved lazily, only when none has been set.
        if (localDir == null)
            resolveWorkingDir();
        return localDir;
    }


    /**
     * getLocalDirListing returns a list of the files
     * in the local directory
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DirectoryEnumeration(getLocalDir().toString(), "*", false, true, false);
    }


    public Enumeration getMachineDirListing(String fileSpec) throws FtpException {
        return implementation.getMachineDirListing(fileSpec).elements();
    }


    public Enumeration getMachineDirListing(String fileSpec, String fileListingOption)
            throws FtpException {
        return implementation.getMachineDirListing(fileSpec, fileListingOption).elements();
    }


    public FtpFile getMachineFileListing(String fileSpec) throws FtpException {
        return implementation.getMachineFileListing(fileSpec);
    }


    public synchronized int getMode() {
        return implementation.getTransferMode();
    }


    /**
     * getNameListing returns a list of the remote file names
     * matching the given pattern
     */
    public synchronized Enumeration getNameListing(String dirPattern) throws FtpException {
        return implementation.getNameListing(dirPattern).elements();
    }


    /**
     * getNameListing returns a list of the files
     * in the remote server side's current working directory
     */
    public synchronized Enumeration getNameListing() throws FtpException {
        // An empty pattern lists the remote current working directory.
        return getNameListing("");
    }


    public synchronized OutputStream getOutputStream(String remoteFile, long offset, boolean binaryMode) throws FtpException {
        // The implementation takes binaryMode before offset, the reverse of this method's order.
        return implementation.getOutputStream(remoteFile, binaryMode, offset);
    }


    public synchronized void setCompression(boolean compress) {
        implementation.setCompression(compress);
    }


    public synchronized boolean getCompression() {
        return implementation.getCompression();
    }


    public void setNATAddress(String natAddress) throws FtpException {
        implementation.setNATAddress(natAddress);
    }


    public String getNATAddress() {
        return implementation.getNATAddress();
    }


    public synchronized void setPassive(boolean set) {
        implementation.setPassive(set);
    }


    public synchronized boolean getPassive() {
        return implementation.isPassive();
    }


    public synchronized void setPassword(String pass) {
        implementation.setPassword(pass);
    }


    public synchronized String getPassword() {
        return implementation.getPassword();
    }


    public synchronized void setPort(int ffport) {
        implementation.setPort(ffport);
    }


    public synchronized int getPort() {
        return implementation.getPort();
    }


    public void setPortAddress(String portAddress) {
        implementation.setPortAddress(portAddress);
    }


    public String getPortAddress() {
        return implementation.getPortAddress();
    }


    public synchronized int getResponseCode() {
        return implementation.getResponseCode();
    }


    public synchronized String getSystemType() throws FtpException {
        return implementation.getSystemType();
    }


    public synchronized void setSendBufferSize(int size) {
        implementation.setSendBufferSize(size);
    }


    public synchronized void setReceiveBufferSize(int size) {
        implementation.setReceiveBufferSize(size);
    }


    public synchronized void setTimeout(int millis) {
        implementation.setTimeout(millis);
    }


    public synchronized int getTimeout() {
        return implementation.getTimeout();
    }


    public synchronized void setKeepAlive(boolean keepAlive) {
        implementation.setKeepAlive(keepAlive);
    }


    public synchronized boolean getKeepAlive() {
        return implementation.getKeepAlive();
    }


    public boolean getTcpNoDelay() {
        return implementation.getTcpNoDelay();
    }


    public void setTcpNoDelay(boolean tcpNoDelay) {
        implementation.setTcpNoDelay(tcpNoDelay);
    }


    public synchronized void setUsername(String user) {
        implementation.setUser(user);
    }


    public synchronized void setUseEPSV(boolean useEPSV) {
        implementation.setUseEPSV(useEPSV);
    }


    public synchronized boolean getUseEPRT() {
        return implementation.getUseEPRT();
    }


    public synchronized void setUseEPRT(boolean useEPRT) {
        implementation.setUseEPRT(useEPRT);
    }


    public synchronized boolean getUseEPSV() {
        return implementation.getUseEPSV();
    }


    public synchronized String getUsername() {
        return implementation.getUser();
    }


    public synchronized void setWireEncoding(String wireEncoding) {
        implementation.setWireEncoding(wireEncoding);
    }


    public synchronized String getWireEncoding() {
        return implementation.getWireEncoding();
    }


    public synchronized void addFtpListener(FtpListener listener) {
        implementation.addListener(listener);
    }


    public synchronized void changePassword(String oldPassword, String newPassword)
            throws FtpException {
        implementation.changePassword(oldPassword, newPassword);
    }


    public synchronized boolean checksum(File localFile, String expectedChecksum) throws FtpException {
        // try-with-resources closes the file stream; any failure, including a missing file, is
        // rethrown as FtpException.
        try (InputStream in = Files.newInputStream(localFile.toPath())) {
            return checksumMatches(in, expectedChecksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }


    /*
     checksum verifies memory array given expected checksum value
     */
    public synchronized boolean checksum(byte[] data, String expectedChecksum)
            throws FtpException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        return checksumMatches(in, expectedChecksum);
    }


    public synchronized Ftp connect() throws FtpException {
        implementation.connect();
        return this;
    }


    public synchronized Ftp connect(boolean authenticate)
            throws FtpException {
        implementation.connect(authenticate);
        return this;
    }


    public synchronized void deleteDir(String path, boolean recursive)
            throws FtpException {
        implementation.deleteDir(path, recursive);
    }


    public synchronized void deleteDir(String path) throws FtpException {
        deleteDir(path, false);
    }


    public synchronized void deleteFile(String fileName) throws FtpException {
        implementation.deleteFile(fileName);
    }


    public synchronized void disconnect() {
        implementation.disconnect();
    }


    @Override
    public void close() {
        // Not synchronized itself; synchronization happens in disconnect.
        disconnect();
    }


    public synchronized void download(OutputStream out, final String remoteFile) throws FtpException {
        // The target file is set only for the duration of this transfer and cleared in the finally
        // block even when the download fails.
        implementation.setTargetFile(remoteFile);
        try {
            // Offset 0 means the whole file is transferred from its start.
            implementation.download(out, remoteFile, 0L);
        } finally {
            implementation.setTargetFile(null);
        }
    }


    public synchronized File download(String localFile, String remoteFile) throws FtpException {
        // localFile is resolved against the local directory, which is resolved lazily on first
        // use.
        File local = new File(getLocalDir(), localFile);
        makeParentDirs(local);
        OutputStream out = openOutputStream(local);
        implementation.setTargetPath(local.getAbsolutePath());

        // Capture the remote working directory before the transfer so it can be restored if the
        // connection has dropped by the time the timestamp is fetched; falls back to "." when it
        // cannot be read.
        String relativePath = currentDir();
        try {
            download(out, remoteFile);
            // Close the local file before setting its modification time, so nothing still open
            // writes to it after the timestamp is applied.
            IoUtils.closeQuietly(out);

            // Timestamp copying is skipped when the option is off or the transfer was interrupted;
            // the file is returned as it is.
            if (!implementation.getPreserveDownloadTimestamp() || implementation.interrupted())
                return local;

            // reconnect and restore the working directory before asking for the timestamp
            if (!implementation.isConnected()) {
                implementation.connect();
                implementation.reset();
                implementation.setDir(relativePath);
            }

            // A failed setLastModified is not an error; only the debug stream hears about it.
            if (local.setLastModified(getFileTimestamp(remoteFile).getTime())) {
                if (implementation.getDebug())
                    implementation.getDebugStream().println(strings[1] +
                            local.getAbsolutePath() + strings[0] + new Date(local.lastModified()) + "]");
            } else if (implementation.getDebug()) {
                implementation.getDebugStream().println(strings[15] + local.getAbsolutePath() + strings[7]);
            }

            return local;
        } catch (FtpException e) {
            // Only an empty local file is removed on failure; a partially written file is left in
            // place.
            if (local.length() == 0)
                local.delete();
            throw e;
        } finally {
            // Also closes the stream when the download or the timestamp step throws; on success it
            // was already closed above.
            IoUtils.closeQuietly(out);
            // Clear the target path on every exit so later operations do not report this local
            // file.
            implementation.setTargetPath(null);
        }
    }


    /**
     * Any failure reading the remote directory is swallowed and yields "." instead.
     */
    private String currentDir() {
        String relativePath;
        try {
            relativePath = getDir();
        } catch (Exception e) {
            relativePath = ".";
        }
        return relativePath;
    }


    public synchronized File download(String fileName) throws FtpException {
        // The same name is used for the remote file and for the local file under the local
        // directory.
        return download(fileName, fileName);
    }


  public synchronized void downloadDir(String directoryName) throws FtpException {
    // get current (remote) directory
    String originalDirectory = getDir();

    // cd into new directory
    setDir(directoryName);

    // remember original local directory
    File originalLocalDirRef = getLocalDir();
    try {
      // create and enter the local directory
      String localDirName = baseName(directoryName);
      if (!localDirName.equals(strings[4])) {
        setLocalDir(makeLocalDir(localDirName));
      }

      FtpFile f = null;
      boolean isFtpDir = false;
      Enumeration entries = getDirListing();
      while (entries.hasMoreElements()) {
        // check if interrupted
        if (implementation.interrupted()) {
          break;
        }
        f = (com.elrorio.inet.ftp.FtpFile)entries.nextElement();
        isFtpDir = f.isDirectory();
        if (!isFtpDir) {
          // Checked before both file downloads and recursion, so a hostile listing entry never
          // reaches the local file system.
          checkLocalPath(f.getFilename());
          download(f.getFilename());
          continue;
        }
        // recurse into subdirectories unless they are skipped
        if (!isReservedName(f)) {
          checkLocalPath(f.getFilename());
          downloadDir(f.getFilename());
        }
      }
    } catch (Throwable t) {
      // cd back to original remote directory
      setDir(originalDirectory);

      // restore original local directory
      setLocalDir(originalLocalDirRef);

      String absoluteFilename = originalLocalDirRef + File.separator + directoryName;

      try {
        if (!interrupted() && getPreserveDownloadTimestamp()) {
          try {
            if (!isConnected()) {
              connect();
              reset();
            }
            // set file timestamp based on FTP file timestamp
            File file = new File(absoluteFilename);
            Date d = getFileTimestamp(directoryName);
            file.setLastModified(d.getTime());
            if (implementation.getDebug()) {
              implementation.getDebugStream().println(strings[23] +
                file.getAbsolutePath() + strings[17]);
            }
          } catch (FtpException e) {
            if (implementation.getDebug()) {
              implementation.getDebugStream().println(strings[23] + absoluteFilename + strings[27]);
            }
          }
        }
      } catch (Exception e) {
        if (implementation.getDebug()) {
          implementation.getDebugStream().println(strings[24] + absoluteFilename + strings[27]);
        }
      }
      // Both directories are restored and the timestamp attempt is made first. Failures in that
      // cleanup are only logged, so the original throwable is always the one rethrown.
      throw t;
    }

    // cd back to original remote directory
    setDir(originalDirectory);

    // restore original local directory
    setLocalDir(originalLocalDirRef);

    String absoluteFilename = originalLocalDirRef + File.separator + directoryName;

    try {
      // After interruption the timestamp is skipped; the directories are already restored.
      if (interrupted()) {
        return;
      }

      if (getPreserveDownloadTimestamp()) {
        try {
          // The connection may have dropped during the download, so it is re-established before
          // the remote timestamp is read.
          if (!isConnected()) {
            connect();
            reset();
          }

          // set file timestamp based on FTP file timestamp
          File file = new File(absoluteFilename);
          Date d = getFileTimestamp(directoryName);
          file.setLastModified(d.getTime());
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(strings[6] +
              file.getAbsolutePath() + strings[8]);
          }
        } catch (FtpException e) {
          if (implementation.getDebug()) {
            implementation.getDebugStream().println(strings[23] + absoluteFilename + strings[27]);
          }
        }
      }
    } catch (Exception e) {
      if (implementation.getDebug()) {
        implementation.getDebugStream().println(strings[34] + absoluteFilename + strings[27]);
      }
    }
  }


  public synchronized void downloadDir(String remoteDir, int nFileRetries, boolean isRecursive) throws FtpException {
    // Retries are attempted immediately, with an interval of 0 seconds.
    downloadDir(remoteDir, nFileRetries, 0, isRecursive);
  }


  /**
   * Rejects remote names that would land outside the local directory once resolved. For example,
   * "../x" under /tmp/d normalizes to /tmp/x, which does not start with /tmp/d. Path.startsWith
   * compares whole name elements, so /tmp/dx does not match /tmp/d either. A null local directory
   * is checked against the working directory.
   */
  private void checkLocalPath(String filename) throws FtpException {
    File localDir = getLocalDir();
    Path base = (localDir != null ? localDir : new File("")).toPath().toAbsolutePath().normalize();
    Path target = new File(localDir, filename).toPath().toAbsolutePath().normalize();
    if (!target.startsWith(base)) {
      throw new FtpException("Invalid file name: " + filename);
    }
  }


  public void downloadDir(String remoteDir, int nFileRetries, boolean isRecursive, int nThreads) throws FtpException {
    downloadDir(remoteDir, nFileRetries, 0, isRecursive, nThreads);
  }


  public synchronized void downloadDir(String remoteDir, int nFileRetries, int fileRetryIntervalSecs,
      boolean isRecursive, int nThreads) throws FtpException {

    // a single thread uses the sequential download
    if (nThreads == 0 || nThreads == 1) {
      downloadDir(remoteDir, nFileRetries, fileRetryIntervalSecs, isRecursive);
      return;
    }

    if (nThreads < 0) {
      throw new FtpException(strings[19] + nThreads + strings[13]);
    }

    // get current (remote) directory
    String originalDirectory = getDir();

    // cd into new directory
    setDir(remoteDir);

    // get original local directory
    File originalLocalDirRef = getLocalDir();

    boolean isSuccessful = false;

    // set local directory name
    String localDirName = baseName(remoteDir);
    if (!localDirName.equals(strings[28])) {
      setLocalDir(makeLocalDir(localDirName));
    }

    Vector vFilesMain = getRemoteFileList(remoteDir);

    Vector vFilesNew = listDirectoriesRecursive(remoteDir);
    // The whole local tree is built before any transfer starts, so download threads can write into
    // existing directories.
    makeLocalDirTree(vFilesNew, new File(remoteDir));

    // download all files in the remote directories
    String remoteDirFull = getDir();
    File localDirRef = getLocalDir();

    // Runs nFileRetries + 1 attempts; 2 retries give 3 attempts.
    for (int i = 0; i <= nFileRetries; i++) {
      if (implementation.interrupted()) {
        // Interruption returns without restoring the original remote or local directory.
        return;
      }

      try {
        startDownloads(remoteDirFull, localDirRef, isRecursive, vFilesMain, nThreads);

        // if we are here then we were successful.
        isSuccessful = true;
      } catch (Exception e) {
        e.printStackTrace();
        abortDownloadThreads();
        // Only the last failure propagates, and it keeps just the message of the cause.
        if (i >= nFileRetries) {
          throw new FtpException(e.getMessage());
        } else {
          try {
            if (i < nFileRetries) {
              Thread.sleep(fileRetryIntervalSecs * 1000);
            }
          } catch (InterruptedException ex) {
          }

          // Each retry starts on a fresh connection after the download threads were aborted.
          disconnect();
          connect();
        }
      }

      if (isSuccessful) {
        // restore original directory and local directory.
        setDir(originalDirectory);
        setLocalDir(originalLocalDirRef);
        break;
      }
    }
  }


    private void startDownloads(String remoteDir,
                                File localDirectory,
                                boolean recursive,
                                Vector remoteFiles,
                                int threadCount)
            throws IOException, FtpException {
        downloadQueue.clear();

        String errorMessage;
        boolean error;
        downloadItems.clear();

        int fileCount = remoteFiles.size();
        int threadIndex = 0;
        int threadLimit = threadCount;

        Vector remoteDirTree = new Vector();
        for (int i = 0; i < threadLimit; i++) {
            remoteDirTree.add(new Vector());
        }

        // Spread the files over the threads in turn
        for (int i = 0; i < fileCount; i++) {
            // Round-robin split. For example, 5 files and 2 threads give thread 0 files 0, 2 and
            // 4, and thread 1 files 1 and 3.
            if (threadIndex >= remoteDirTree.size()) {
                threadIndex = 0;
            }
            Vector dir = (Vector) remoteDirTree.get(threadIndex);
            dir.add(remoteFiles.get(i));
            remoteDirTree.setElementAt(dir, threadIndex++);
        }

        for (int k = 0; k < remoteDirTree.size(); k++) {
            Vector currentDirectory = (Vector) remoteDirTree.get(k);

            // Empty groups get no download item, so fewer items than threadCount start when there
            // are fewer files than threads.
            if (currentDirectory.size() != 0) {
                FtpDownloadItem entry = new FtpDownloadItem(this,
                        currentDirectory,
                        recursive,
                        remoteDir,
                        localDir);

                downloadQueue.add(entry);

                for (int j = 0; j < currentDirectory.size(); j++) {
                    // Keyed by file name. A duplicate name maps to the item created last.
                    downloadItems.put(currentDirectory.get(j).toString(), entry);
                }
            }
        }

        for (int i = 0; i < downloadQueue.size(); i++) {
            ((FtpDownloadItem) downloadQueue.get(i)).start();
        }

        error = false;
        errorMessage = null;
        // Wait for each download thread until it is no longer connected
        for (int i = 0; i < downloadQueue.size(); i++) {
            FtpDownloadItem entry = (FtpDownloadItem) downloadQueue.get(i);
            if (entry.error()) {
                error = true;
                errorMessage = entry.getErrorMessage();
            }
            if (interrupted()) {
                abortDownloadThreads();
                break;
            }
            if (entry.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
                // Stepping back re-checks the same entry every 100 ms until it disconnects, so
                // only one download is waited on at a time. Its error is re-read on each pass, and
                // the last failing entry's message is the one thrown.
                i--;
            }
        }

        if (error) {
            throw new FtpException(errorMessage);
        }
    }


    public void abortDownloadThread(String fileName) {
        // The name must be one registered by the latest startDownloads. Otherwise get returns null
        // and the call fails.
        FtpDownloadItem entry = downloadItems.get(fileName);
        entry.interruptTransfer();
    }


    public void abortDownloadThreads() {
        for (int i = 0; i < downloadQueue.size(); i++) {
            FtpDownloadItem entry = (FtpDownloadItem) downloadQueue.get(i);
            entry.cancelTransfer();
        }
    }


    public synchronized void downloadDir(String dirPath,
                                         int retryAttempts,
                                         int retryInterval,
                                         boolean recursive)
            throws FtpException {
        String workDir = getDir();
        setDir(dirPath);
        File workLocalDir = getLocalDir();

        String baseName = baseName(dirPath);
        if (!baseName.equals(strings[4])) {
            File rootDirectory = makeLocalDir(baseName);
            setLocalDir(rootDirectory);
        }

        Vector remoteFiles = getRemoteFileList(dirPath);
        Vector allDirTrees = listDirectoriesRecursive(dirPath);
        makeLocalDirTree(allDirTrees, new File(dirPath));

        String currentRemoteDir = getDir();
        File currentLocalDir = getLocalDir();

        // Runs retryAttempts + 1 times in total. The final failure is rethrown as an FtpException.
        for (int i = 0; i <= retryAttempts; i++) {
            boolean success = false;

            // Returns without restoring the original remote and local directories.
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadFiles(currentRemoteDir,
                        currentLocalDir,
                        recursive,
                        remoteFiles);
                success = true;
            } catch (Exception e1) {
                if (i >= retryAttempts) {
                    throw new FtpException(e1.getMessage());
                }

                try {
                    if (i < retryAttempts) {
                        // retryInterval is in seconds.
                        Thread.sleep(retryInterval * 1000);
                    }
                } catch (InterruptedException e2) {
                }

                // Reconnects before the next attempt.
                disconnect();
                connect();
            }

            // The starting directories are restored only after a successful pass.
            if (success) {
                setDir(workDir);
                setLocalDir(workLocalDir);
                break;
            }
        }
    }


    private void downloadFiles(String serverPath,
                               File localPath,
                               boolean recursiveFlag,
                               Vector fileList)
            throws IOException, FtpException {
        File baseDirectory = new File(serverPath);
        while (fileList.size() > 0) {
            if (implementation.interrupted()) {
                return;
            } else {
                // Reset on every pass, because the previous file may have moved both directories
                // into a subdirectory.
                setDir(serverPath);
                setLocalDir(localPath);
            }

            String fileName = (String) fileList.elementAt(0);
            File remoteFile = new File(fileName);
            String nextDirectory = Directories.relativeDir(baseDirectory, remoteFile);

            if (nextDirectory != null && !nextDirectory.equals("")) {
                setDir(nextDirectory);
                File newLocalDir = makeLocalDir(nextDirectory);
                setLocalDir(newLocalDir);
            }

            download(remoteFile.getName());
            File retrievedFile = new File(getLocalDir() + "/" + remoteFile.getName());
            // Checksums run only for non-empty files, with the flag set and the feature supported.
            if (retrievedFile.length() > 0 && recursiveFlag && isFeatureSupported(strings[37])) {
                String currentDir = getDir();
                // Appends a separator so the remote path joins cleanly. For example, "/pub"
                // becomes "/pub/a.txt".
                if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
                    currentDir += "/";
                }

                boolean validChecksum = checksum(retrievedFile, currentDir + remoteFile.getName());
                if (!validChecksum) {
                    throw new FtpException(strings[10]);
                }
            }
            // A file leaves the list only after download and checksum pass. The list object
            // persists across downloadDir retries, so a retry resumes at the file that failed.
            fileList.remove(0);
        }
    }


    public void interrupt() {
        implementation.interrupt();
    }


    public boolean interrupted() {
        return implementation.interrupted();
    }


    public synchronized String issueCommand(String command)
            throws FtpException {
        return implementation.issueCommand(command);
    }


    public synchronized String issueCommandCheck(String command)
            throws FtpException {
        return implementation.issueCommandCheck(command);
    }


    public synchronized void login() throws FtpException {
        implementation.login();
    }


    public synchronized void makeDir(String dirPath) throws FtpException {
        implementation.makeDir(dirPath);
    }


    public synchronized void makeDirRecursive(String dirPath) throws FtpException {
        String startingDirectory = getDir();

        // Strips the current directory prefix. For example, starting directory "/home" and path
        // "/home/a/b" leave tokens "a" and "b".
        if (dirPath.indexOf(startingDirectory) == 0) {
            dirPath = dirPath.substring(startingDirectory.length());
        }
        StringTokenizer pathTokens = new StringTokenizer(dirPath, "/");

        while (pathTokens.hasMoreElements()) {
            String token = (String) pathTokens.nextElement();
            try {
                // Each token is entered if it exists, or created and then entered, so the path is
                // built one level at a time.
                setDir(token);
            } catch (FtpException e1) {
                try {
                    makeDir(token);
                    setDir(token);
                } catch (FtpException e2) {
                    throw e2;
                }
            }
        }

        // Returns to the starting directory after the path is built.
        setDir(startingDirectory);
    }


    public synchronized File makeLocalDir(String directoryName) {
        File baseDir = getLocalDir();
        File localSubDir = new File(baseDir, directoryName);

        // A null base is checked against the process working directory. Names with ".." that
        // resolve outside the base are rejected.
        if (!isWithinDir(baseDir != null ? baseDir : new File(""), localSubDir)) {
            throw new IllegalArgumentException(
                    "Directory name resolves outside the local directory: " + directoryName);
        }

        makeParentDirs(localSubDir);

        if (!localSubDir.exists()) {
            localSubDir.mkdir();
        }

        return localSubDir;
    }


    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/data/foo2"
     * from matching the base "/data/foo". An I/O failure counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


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
                boolean flag = matcher.matches2(filename);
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
                flag = matcher.matches2(filename);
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
                flag = matcher.matches2(files[n].getName());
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
        File tempFile = new File(this.getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + strings[14]);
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
                randomAccessFile = new RandomAccessFile(file, strings[5]);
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
                        String[] strings = Ftp.strings;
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
                    String[] strings = Ftp.strings;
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





   /**
    * A path that is not a regular file (a directory or a missing path) goes to uploadDir instead.
    * Target path and name are set only for this transfer and are always cleared in the finally
    * block, even when the upload throws.
    */
   public synchronized void upload(File localFile, String remoteFile, boolean appendNotPutUnique) throws FtpException {
      File file;
      InputStream input;
      file = localFile;
      if (!file.isFile()) {
         uploadDir(localFile);
         return;
      }
      input = openInputStream(file);
      boolean failed, uploaded;
      failed = false;
      uploaded = false;
      implementation.setTargetPath(localFile.getAbsolutePath());
      implementation.setTargetFile(remoteFile);

      // Read before the transfer so that, if the connection drops, the reconnect below can return
      // to the same remote directory.
      String remotePath = implementation.getDir();
      try {
         implementation.upload(input, remoteFile, appendNotPutUnique, 0L, localFile.length(), false);
         uploaded = true;
      } catch (FtpException e) {
         failed = true;
         throw e;
      } finally {
         implementation.setTargetPath(null);
         implementation.setTargetFile(null);
         Guard.closeQuietly(input);

         // the normal and the exceptional path log with their own message entries
         try {
            // The timestamp is set only after a successful, uninterrupted upload with timestamp
            // preservation on. A failed upload skips it and its exception propagates.
            if (!failed && implementation.getPreserveUploadTimestamp() && !implementation.interrupted()) {
               if (!implementation.isConnected()) {
                  implementation.connect();
                  implementation.reset();
                  implementation.setDir(remotePath);
               }

               Date date;
               implementation.setFileModificationTime(remoteFile, date = new Date(localFile.lastModified()));
               if (implementation.getDebug())
                  implementation.getDebugStream().println((new StringBuilder()).append(strings[uploaded ? 35 : 12]).append(remoteFile).append(strings[11]).append(date.toString()).append("]").toString());
            }
         } catch (FtpException ex) {
            // retry setting the modification time once
            try {
               Date date;
               // The second attempt neither reconnects nor restores the directory, and its failure
               // is only logged.
               implementation.setFileModificationTime(remoteFile, date = new Date(localFile.lastModified()));
               if (implementation.getDebug())
                  implementation.getDebugStream().println((new StringBuilder()).append(strings[12]).append(remoteFile).append(strings[11]).append(date.toString()).append("]").toString());
            } catch (FtpException ex3) {
               if (implementation.getDebug())
                  implementation.getDebugStream().println((new StringBuilder()).append(strings[12]).append(remoteFile).append(strings[uploaded ? 26 : 33]).toString());
            }
         }
      }
   }


   public synchronized void upload(InputStream in, String remoteFile, boolean appendNotPutUnique) throws FtpException {
      int size;
      implementation.setTargetPath(null);
      implementation.setTargetFile(remoteFile);
      // Stays -1 when available() throws. Otherwise it is only the count readable without
      // blocking, not necessarily the full length. This overload never closes the caller's stream.
      size = -1;
      try {
         size = in.available();
      } catch (IOException e) {
         // ignore
      }

      try {
         implementation.upload(in, remoteFile, appendNotPutUnique, 0L, (long) size, false);
      } finally {
         implementation.setTargetPath(null);
         implementation.setTargetFile(null);
      }
   }


   public synchronized void upload(InputStream in, String remoteFile) throws FtpException {
      upload(in, remoteFile, false);
   }


   public synchronized void upload(File file, boolean appendNotPutUnique) throws FtpException {
      upload(file, file.getName(), appendNotPutUnique);
   }


   public synchronized void upload(File file, String remoteFile) throws FtpException {
      upload(file, remoteFile, false);
   }


   public synchronized void upload(File file) throws FtpException {
      upload(file, false);
   }


   /**
    * Uploads under a temporary name, then puts it in place of the original name. For example
    * "a.txt" with "tmp" or ".tmp" becomes "a.txt.tmp". A null or empty extension does a plain
    * upload.
    */
   public synchronized void upload(String ext, File file) throws FtpException {
      if (!Strings.isNotEmpty(ext)) {
         upload(file, false);
         return;
      }
      String remoteFile = file.getName();
      if (ext.startsWith("."))
         remoteFile = (new StringBuilder()).append(remoteFile).append(ext).toString();
      else
         remoteFile = (new StringBuilder()).append(remoteFile).append(".").append(ext).toString();
      String remoteDir = getDir();

      upload(file, remoteFile);
      if (!isConnected()) {
         connect();
         reset();
         setDir(remoteDir);
      }
      // An interrupted upload is left under the temporary name rather than replacing the original.
      boolean interrupted = implementation.interrupted();

      if (!interrupted) {
         String origFile = file.getName();
         try {
            // Errors from the delete and the rename are swallowed, so the method can return while
            // the file still has the temporary name.
            deleteFile(origFile);
         } catch (FtpException e) {
            // ignore
         }

         try {
            renameFile(remoteFile, origFile);
         } catch (FtpException e) {
            // ignore
         }
      }
   }


   public synchronized void upload(String file, String remoteFile, boolean appendNotPutUnique) throws FtpException {
      // A relative name is resolved against the local directory, and the remote name is kept as
      // given.
      upload(new File(getLocalDir(), file), remoteFile, appendNotPutUnique);
   }


   public synchronized void upload(String file, String remoteFile) throws FtpException {
      upload(file, remoteFile, false);
   }


   public synchronized void upload(String file, boolean appendNotPutUnique) throws FtpException {
      upload(file, file, appendNotPutUnique);
   }


   public synchronized void upload(String file) throws FtpException {
      upload(file, false);
   }


   public synchronized void upload(byte fileContents[], String remoteFile, boolean appendNotPutUnique) throws FtpException {
      ByteArrayInputStream bais = new ByteArrayInputStream(fileContents);
      implementation.setTargetFile(remoteFile);
      try {
         implementation.upload(bais, remoteFile, appendNotPutUnique, 0L, fileContents.length, false);
      } finally {
         implementation.setTargetFile(null);
         Guard.closeQuietly(bais);
      }
   }


   public synchronized void upload(byte fileContents[], String remoteFile) throws FtpException {
      upload(fileContents, remoteFile, false);
   }


   public synchronized void uploadDir(File localDir) throws FtpException {
      uploadDir(localDir, null);
   }

    private Vector listeners;


    public synchronized void uploadDir(File path, String remoteDir) throws FtpException {

        FtpException afex = null;
        String dir = getDir();

        // Create a remote directory and cd into it.

        if (path.exists()) {
            try {
                // Failure is ignored because the folder may already exist; setDir below fails if
                // it is really missing.
                makeDir(path.getName());
            } catch(FtpException ex) {
                // ignore
            }
        } else {
            throw new FtpException(strings[9] + path.getAbsolutePath() + strings[ 2]);
        }

        setDir(path.getName());

        File olddir = getLocalDir();
        setLocalDir(path);
        // the debug strings differ between a completed listing and a failed one
        boolean completed = false;
        try {

            // upload file(s)
            Enumeration list = getLocalDirListing();
            // An interrupt ends the loop early and leaves completed false, which picks the debug
            // message.
            while (list.hasMoreElements() &&
                !implementation.interrupted()) {
                File cf = (File) list.nextElement();
                if (cf.isFile()) {
                    upload(remoteDir, cf);
                } else if (!isReservedName(cf)) {
                    // Subdirectories recurse; the dot and parent entries are skipped.
                    uploadDir(cf, remoteDir);
                }
            }
            completed = true;

        } catch(FtpException ex) {
            afex = ex;
        } finally {

            // Both directories are restored before the timestamp is set, so the name below
            // resolves in the parent folder and each recursive call hands back the caller's
            // directories.
            setDir(dir);
            setLocalDir(olddir);

            try {
                // Timestamp errors are only logged, so they never replace the upload failure
                // rethrown below.
                if (getPreserveUploadTimestamp() && !interrupted()) {
                    // The connection may have dropped during the upload, so reconnect and reset
                    // before setting the time.
                    if (!isConnected()) {
                        connect();
                        reset();
                    }

                    Date localDate = new Date(path.lastModified());
                    setFileTimestamp(path.getName(), localDate);

                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println((completed ? strings
                            [16] : strings[36]) + path
                            .getName() + strings[11]
                            + localDate.toString() + "]");
                    }
                }
            } catch (Exception ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(strings
                        [36] + path
                        .getName() + (completed ? strings[20] : strings[27]));
                }
            }

            if (null != afex) {
                throw afex;
            }
        }
    }


    // upload files with number of retries
    public synchronized void uploadDir(File path, int retry, boolean overwrite) throws FtpException {
        uploadDir(path, retry, 0, overwrite, null);
    }


    // upload files with number of retries and x seconds delay in reconnects
    public synchronized void uploadDir(final File root, final int retry,
                                       final int sleepBetweenRetries, final boolean overwrite,
                                       final String remoteDirectory) throws FtpException {
        final String currentRemoteDir = getDir();

        final boolean exists = root.exists();
        if (!exists) {
            throw new FtpException(strings[ 21] + root.getAbsolutePath() + strings[ 32]);
        }

        boolean uploadedSuccessfully = false;

        try {
            makeDir(root.getName());
        } catch (final FtpException ignore) {
            /* Ignore */
        }

        setDir(root.getName());

        final File currentLocalDir = getLocalDir();
        setLocalDir(root);
        final Vector dirList = Directories.getDirList(root);

        final String remoteRootDirectory = getDir();
        // The directory tree is built once, before the retries, so retries only resend files.
        makeDirTree(Directories.getDirTree(root), root);

        // This allows retry + 1 attempts; for example, retry = 2 gives 3.
        for (int sendAttempts = 0; sendAttempts <= retry; sendAttempts++) {
            // Returns at once, without restoring either directory.
            if (implementation.interrupted()) {
                return;
            }
            try {
                uploadFiles(remoteRootDirectory, overwrite, remoteDirectory, dirList, root);
                uploadedSuccessfully = true;
            } catch (final Exception ex) {
                if (sendAttempts >= retry) {
                    throw new FtpException(ex.getMessage());
                }

                try {
                    // The delay is in seconds; 5 becomes 5000 ms.
                    Thread.sleep(sleepBetweenRetries * 1000);
                } catch (final InterruptedException ignore) {
                    /* Ignore */
                }

                // Reconnect so the next attempt starts on a fresh session.
                disconnect();
                connect();
            }

            if (uploadedSuccessfully) {
                setDir(currentRemoteDir);
                setLocalDir(currentLocalDir);
                return;
            }
        }
    }


  /**
   * <p>Upload a local directory and its subdirectories to the current remote
   * directory.</p>
   *
   * @param dir Directory to be uploaded
   * @param numRetries If an upload is unsuccessful, how many times should it try
   * again
   * @param checkIntegrity If true, uploaded files are verified by checksum when
   * the server supports it
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param maxThreads How many threads should be used to do the upload
   *
   * @throws FtpException If an operation specific FTP error occurs.
   */
  public synchronized void uploadDir(File dir, int numRetries, boolean checkIntegrity, String uploadString,
                                     int maxThreads) throws FtpException {

    uploadDir(dir, numRetries, 0, checkIntegrity, uploadString, maxThreads);

  }


  /**
   * <p>Upload a local directory and its subdirectories to the current remote
   * directory.</p>
   *
   * @param dir Directory to be uploaded
   * @param numRetries If an upload is unsuccessful, how many times should it try
   * again
   * @param retryTime How many seconds to wait before trying again
   * @param checkIntegrity If true, uploaded files are verified by checksum when
   * the server supports it
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param maxThreads How many threads should be used to do the upload; 0 or 1
   * uploads without extra threads
   *
   * @throws FtpException If an operation specific FTP error occurs.
   */
  public synchronized void uploadDir(File dir, int numRetries, int retryTime, boolean checkIntegrity,
                                     String uploadString, int maxThreads) throws FtpException {

    // Only 2 or more threads take the multi-threaded path. 0 and 1 fall through to the
    // single-threaded uploadDir, and negative counts are rejected.
    if (maxThreads != 0 && maxThreads != 1) {
      if (maxThreads < 0) {
        throw new FtpException(strings[31] +maxThreads+ strings[25]);
      }

      // The remote directory is saved here so it can be restored after a successful upload.
      String ftpDir = getDir();

      boolean f = false;

      if (!dir.exists()) {
        throw new FtpException(strings[21]  + dir.getAbsolutePath() + strings[32]);
      }

      // Any makeDir failure is ignored, so a remote directory that already exists does not stop
      // the upload. setDir below still fails if the directory is missing.
      try {
        makeDir(dir.getName());
      } catch (FtpException ex) {}

      setDir(dir.getName());

      File lDir = getLocalDir();
      setLocalDir(dir);

      Vector dirs = Directories.getFileList(dir);
      // sDir is the remote copy of dir. Every upload thread starts from it.
      String sDir = getDir();
      makeDirTree(Directories.getDirectoryList(dir), dir);

      int tries = 0;
      // There are up to numRetries + 1 attempts, so numRetries = 2 gives 3.
      while (tries <= numRetries) {

        // If the current system is interrupted
        if (implementation.interrupted()) {
          break;
        }

        try {
          // Upload the files
          runUploadThreads(sDir, checkIntegrity, uploadString, dirs, dir, maxThreads);
          f = true;
        } catch (Exception e) {
          e.printStackTrace();
          abortUploadThreads();

          // On the last attempt the error is rethrown with its message only.
          if (tries >= numRetries) {
            throw new FtpException(e.getMessage());
          } else {
            try {
              // retryTime is in seconds, so 5 sleeps 5000 ms.
              Thread.sleep(retryTime * 1000);
            } catch (InterruptedException ex) {}

            // The session is reconnected before the next attempt.
            disconnect();
            connect();
          }
        }

        // On success, restore the previous remote and local directories and stop
        if (f) {
          // The directories are restored only on success. After an interrupt or a thrown error
          // they stay at dir.
          setDir(ftpDir);
          setLocalDir(lDir);
          break;
        }

        tries++;

      }

    } else {
      uploadDir(dir, numRetries, retryTime, checkIntegrity, uploadString);
    }

  }


  /**
   * Run a synchronous upload that utilizes several threads for performance.
   *
   * @param sDir Current FTP directory
   * @param checkIntegrity Whether uploaded files are verified by checksum
   * @param uploadString Value passed to upload(String, File) for each uploaded file
   * @param dirs Vector of local files being uploaded
   * @param dir Local directory being uploaded
   * @param maxThreads Number of threads used to upload
   *
   * @throws FtpException If an upload thread reported an error
   */
  private void runUploadThreads(String sDir, boolean checkIntegrity, String uploadString, Vector dirs, File dir,
                                int maxThreads) throws FtpException, IOException {
    // This clears the state of the previous run. abortUploadThread looks files up in uploadItems.
    uploadQueue.clear();
    uploadItems.clear();

    int size = dirs.size();
    int numThreads = maxThreads;
    Vector threads = new Vector();

    int y;
    for (y = 0; y < numThreads; y++) {
      threads.add(new Vector());
    }

    // Distribute the files among the threads in turn
    y = 0;
    // Files are dealt out round-robin. With 5 files and 2 threads, thread 0 gets files 0, 2 and 4,
    // and thread 1 gets files 1 and 3.
    for (int n = 0; n < size; n++) {
      if (y >= threads.size()) {
        y = 0;
      }

      Vector threadFiles = (Vector)threads.get(y);
      threadFiles.add(dirs.get(n));
      threads.setElementAt(threadFiles, y++);
    }

    for (int n = 0; n < threads.size(); n++) {
      Vector threadFiles = (Vector)threads.get(n);

      // Empty lists get no uploader, so with fewer files than maxThreads fewer threads run.
      if (threadFiles.size() != 0) {
        FtpUploadItem ftpUploader = new FtpUploadItem(this, uploadString, threadFiles, sDir, dir, checkIntegrity);
        uploadQueue.add(ftpUploader);

        for (int t = 0; t < threadFiles.size(); ++t) {
          uploadItems.put(threadFiles.get(t).toString(), ftpUploader);
        }
      }
    }

    for (int n = 0; n < uploadQueue.size(); ++n) {
      ((FtpUploadItem)uploadQueue.get(n)).start();
    }

    boolean re = false;
    String rem = null;

    // Wait for each thread to finish, collecting errors
    for (int n = 0; n < uploadQueue.size(); n++) {
      FtpUploadItem threads1 = (FtpUploadItem)uploadQueue.get(n);

      if (threads1.error()) {
        re = true;
        rem = threads1.getErrorMessage();
      }

      // An interrupt cancels all threads and stops waiting.
      if (interrupted()) {
        abortUploadThreads();
        break;
      }

      if (threads1.getConnected()) {
        try {
          Thread.sleep(100L);
        } catch (Exception ex) {}

        --n;
      }
    }

    if (re) {
      throw new FtpException(rem);
    }
  }


  /**
   * file must be a path string handed out in the latest run, since the map is keyed by it.
   */
  public void abortUploadThread(String file) {
    ((FtpUploadItem)this.uploadItems.get(file)).interruptTransfer();
  }


  public void abortUploadThreads() {
    int index = 0;

    while(index < this.uploadQueue.size()) {
      ((FtpUploadItem)this.uploadQueue.get(index)).cancelTransfer();
      ++index;
    }

  }


  /**
   * Method that actually does the uploading.
   *
   * @param remoteDir Remote directory to change to before each file
   * @param checkIntegrity Whether uploaded files are verified by checksum
   * @param uploadString Value passed to upload(String, File) for each file
   * @param files Vector of files to upload; each is removed once handled
   * @param baseDir Local directory the files are relative to
   */
  private void uploadFiles(String remoteDir, boolean checkIntegrity, String uploadString, Vector files, File baseDir) throws FtpException, IOException {
    // Each file is removed only after it is handled. A thrown error or an interrupt leaves it and
    // the rest of the files in the vector.
    while(files.size() > 0) {
      if (this.implementation.interrupted()) {
        break;
      }

      // The session returns to remoteDir for every file, so each relative path resolves from the
      // same base.
      setDir(remoteDir);
      String path = (String)files.elementAt(0);
      File file = new File(path);
      String dirPath = "";
      String relativePath = Directories.getRelativePath(baseDir, file);
      if (relativePath != null && !relativePath.equals("")) {
        makeDirPath(relativePath);
      }

      if (file.isFile()) {
        upload(uploadString, file);
        // Zero-length files are never checksummed.
        if (file.length() > 0L) {
          if (checkIntegrity) {
            if (isFeatureSupported(strings[37])) {
              dirPath = getDir();
              // A separator is appended so that dirPath + name forms the remote file path.
              if (!dirPath.endsWith("/") && !dirPath.endsWith("\\")) {
                dirPath = dirPath + "/";
              }

              boolean matches = this.checksum(file, dirPath + file.getName());
              if (!matches) {
                throw new FtpException(strings[38]);
              }
            }
          }
        }
      }

      files.remove(path);
    }

  }


  /**
   * The default is to verify the upload by checksum.
   */
  public synchronized String uploadUnique(String file) throws FtpException {
    return this.uploadUnique(file, true);
  }


  public synchronized String uploadUnique(String file, boolean checkIntegrity) throws FtpException {
    File localFile = new File(file);
    return this.uploadUnique(localFile, checkIntegrity);
  }


  public synchronized String uploadUnique(File file) throws FtpException {
    return this.uploadUnique(file, true);
  }

    
    /**
     * <p>Upload a local file with a unique filename. Unique filenames are generated by the server.</p>
     *
     * @param file
     *            local file to upload.
     * @param suggestedFilename
     *            suggested filename for uploaded file such that if suggested filename exists on server, then
     *            server will generate unique name. If false, then filename is generated solely by the
     *            server.
     * @return the unique filename generated by the server for the uploaded file.
     */
    public synchronized String uploadUnique(File file, boolean suggestedFilename) throws FtpException {    
        // If opening fails, no stream exists, so nothing is left to close.
        InputStream localFileInputStream = openInputStream(file);

        // the stream is closed by uploadUnique(InputStream, String)
        return suggestedFilename
            ? uploadUnique(localFileInputStream, file.getName())
            : uploadUnique(localFileInputStream, null);
    }


    /**
     * <p>Upload an input stream with a unique filename. Unique filenames are generated by the server.</p>
     * 
     * @param inStream
     *            input stream whose data will be uploaded. Stream is closed, regardless of whether it
     *            is fully read.
     * @param suggestedFilename
     *            suggested filename for uploaded file such that if suggested filename exists on server, then
     *            server will generate an alternative unique name.
     * @return the unique filename generated by the server for the uploaded input stream.
     */     
    public synchronized String uploadUnique(InputStream inStream, String suggestedFilename)
        throws FtpException {
        // The target name is set before the transfer and cleared in finally, so a later transfer
        // never sees this upload's name.
        implementation.setTargetFile(suggestedFilename);

        try {        
            return implementation.uploadUnique(inStream, suggestedFilename);
        } finally {            
            // The stream is closed whether the upload succeeds or throws.
            Guard.closeQuietly(inStream);
            implementation.setTargetFile(null);
        }
    }

    
    private static boolean isReservedName(FtpFile file) {
        // Entries named "." or strings[4] are never treated as real children, which keeps the
        // recursive walks from revisiting a directory.
        return file.getFilename().equals(".") || file.getFilename().equals(strings[4]);
    }

    
    private static boolean isReservedName(File dir) {
        return dir.getName().equals(".") || dir.getName().equals(strings[4]);
    }


    /**
     * Example: "  /a/b/ " is trimmed to "/a/b/", loses its one trailing separator to become
     * "/a/b", and yields "b". A lone "/" or "\" is returned unchanged, since stripping it would
     * leave nothing.
     */
    private static String baseName(String filename) {
        String fileWithoutLeadingWhitespace = filename.trim();
        if (fileWithoutLeadingWhitespace.equals("/")) {
            return fileWithoutLeadingWhitespace;
        } else if (fileWithoutLeadingWhitespace.equals("\\")) {
            return fileWithoutLeadingWhitespace;
        }

        if (fileWithoutLeadingWhitespace.endsWith("/")) {
            fileWithoutLeadingWhitespace
                = fileWithoutLeadingWhitespace.substring(0, fileWithoutLeadingWhitespace.length() - 1);
        } else if (fileWithoutLeadingWhitespace.endsWith("\\")) {
            fileWithoutLeadingWhitespace
                = fileWithoutLeadingWhitespace.substring(0, fileWithoutLeadingWhitespace.length() - 1);
        }

        // Forward slash is checked first, so "a/b\c" yields "b\c" while "a\b/c" yields "c".
        if (fileWithoutLeadingWhitespace.indexOf("/") != -1) {
            return fileWithoutLeadingWhitespace.substring(fileWithoutLeadingWhitespace.lastIndexOf("/") + 1);
        }
        if (fileWithoutLeadingWhitespace.indexOf("\\") != -1) {
            return fileWithoutLeadingWhitespace.substring(fileWithoutLeadingWhitespace.lastIndexOf("\\") + 1);
        }

        return fileWithoutLeadingWhitespace;
    }


    private static OutputStream openOutputStream(File file) throws FtpException {
        try {            
            // FileOutputStream creates the file or truncates an existing one.
            return new FileOutputStream(file);
        } catch (IOException e) {            
            throw new FtpException(e.getMessage(), e);
        }   
    }

    

    private static InputStream openInputStream(File file) throws FtpException {
        try {            
            return Files.newInputStream(file.toPath());
        } catch (Exception e) {            
            throw new FtpException(e);
        } 
    }

    

    private Vector listDirectoriesRecursive(String dir) throws FtpException {
        Vector v = new Vector();
        Enumeration contents = getDirListing();

        if (!(dir.endsWith("/") || dir.endsWith("\\"))) {
            dir = dir + "/";
        }

        while (contents.hasMoreElements()) {
            FtpFile file = (FtpFile) contents.nextElement();

            // Only directories that hold nothing but reserved entries are added; non-empty ones
            // are descended into, so the result lists leaf directories only.
            if (file.isDirectory() && !isReservedName(file)) {
                if (isEmptyDirectory(file)) {
                    v.add(dir + file.getFilename());
                } else {
                    // The working directory is restored after each descent so that sibling names
                    // still resolve relative to this directory.
                    String currentDir = getDir();
                    setDir(file.getFilename());
                    v.addAll(listDirectoriesRecursive(dir + file.getFilename()));
                    setDir(currentDir);
                }
            }
        }
        return v;
    }


    private boolean isEmptyDirectory(FtpFile dir) throws FtpException {
        boolean result = true;
        String currentDir = getDir();
        setDir(dir.getFilename());
        Enumeration contents = getDirListing();

        while (contents.hasMoreElements()) {
            // One non-reserved entry is enough to decide, so the listing is not read further.
            if (!isReservedName(((FtpFile) contents.nextElement()))) {
                result = false;
                break;
            }
        }

        setDir(currentDir);

        return result;
    }


    /**
     * <p>Gets the number of files in all sub-directories.</p>
     * 
     * @param directory path of directory
     * @return the number of files found, 0 if directory could not be opened
     */
    public synchronized int getRecursiveDirectoryFileCount(String directory) {
        int fileCount = 0;

        try {
            String currentDir = getDir();
            setDir(directory);
            // fileCount is assigned only once the whole listing has succeeded, so any FtpException
            // yields 0.
            fileCount = getRemoteFileList("").size();
            setDir(currentDir);
        } catch (FtpException e) {
            // the count gathered so far is returned
        }

        return fileCount;
    }


    /**
     * <p>Gets the collective size of all files in directory and sub-directory.</p>
     * 
     * @param directory path of directory
     * @return the total size, or the size summed so far if an error occurs
     */
    public synchronized long getRecursiveDirectorySize(String directory) {
        long directorySize = 0L;

        try {
            int i = 0;
            String currentDir = getDir();
            setDir(directory);
            Vector files = getRemoteFileList("");

            while (i < files.size()) {
                // One size request is made per file; a failure part-way keeps the sum of the files
                // already measured.
                directorySize += getFilesize(files.elementAt(i).toString());
                i++;
            }

            setDir(currentDir);
        } catch (FtpException e) {
            // the size summed so far is returned
        }

        return directorySize;
    }


    /**
     * <p>Gets the paths of all files in the current directory and its subdirectories.</p>
     */
    public synchronized Vector getRemoteFileList(String subDir) throws FtpException {        
        Enumeration contents = getDirListing();
        Vector result = new Vector();
        // The prefix comes from getDir() after the caller's setDir, so each entry carries the full
        // path of the directory being listed.
        String dir = getDir();

        if (!(dir.endsWith("/") || dir.endsWith("\\"))) {
            dir = dir + "/";
        }

        while (contents.hasMoreElements()) {
            FtpFile file = (FtpFile) contents.nextElement();

            if (file.isDirectory()) {
                if (isReservedName(file)) {
                    continue;
                }

                // Descending changes the server's working directory, so it is saved here and
                // restored before the next entry is read.
                String currentDir = getDir();
                setDir(file.getFilename());
                result.addAll(getRemoteFileList(dir));
                setDir(currentDir);
                continue;
            }

            result.add(dir + file.getFilename());
        }

        return result;
    }


    public synchronized Vector<FtpFile> getRemoteFileObjectList(final String dir) throws FtpException {
        Enumeration files = getDirListing();
        Vector<FtpFile> parts = new Vector<>();

        String tempDir = getDir();
        if (!tempDir.endsWith("/") && !tempDir.endsWith("\\")) {
            tempDir = tempDir + "/";
        }

        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            if (file.isDirectory()) {
                // Skipping "." and ".." entries keeps the recursion from looping on the same or
                // parent directory.
                if (!isReservedName(file)) {
                    String origDir = getDir();
                    // Recursion works on the remote current directory, so it is entered here and
                    // restored below; otherwise later entries would resolve against the
                    // subdirectory.
                    setDir(file.getFilename());
                    parts.addAll(getRemoteFileObjectList(tempDir));
                    setDir(origDir);
                }
            } else {
                parts.add(file);
            }
        }

        return parts;
    }


    private void makeDirTree(Vector relativeDirPaths, File localRootDir)
                        throws FtpException {
        try {
            Enumeration enum1 = relativeDirPaths.elements();
            String origDir = getDir();
            if (!origDir.endsWith("/") && !origDir.endsWith("\\")) {
                origDir = origDir + "/";
            }

            while (enum1.hasMoreElements()) {
                String currRelPath = (String) enum1.nextElement();

                File absIncompleteDir = new File(currRelPath);

                String absDir = Directories.resolve(localRootDir, absIncompleteDir, false);

                makeDirPath(absDir);
                // makeDirPath leaves the remote directory at the end of the path, so each next
                // relative path must start again from the original directory.
                setDir(origDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }


    private void makeLocalDirTree(Vector relativeDirPaths, File localRootDir)
                        throws FtpException {
        Enumeration enum1 = relativeDirPaths.elements();

        while (enum1.hasMoreElements()) {
            String currRelPath = (String) enum1.nextElement();
            File absIncompleteDir = new File(currRelPath);
            String absDir;
            try {
                absDir = Directories.resolve(localRootDir, absIncompleteDir, false);
            } catch (IOException e) {
                throw new FtpException(e.getMessage());
            }
            // Paths that resolve to null or an empty string are skipped rather than created.
            if (absDir != null && !absDir.equals("")) {
                makeLocalDir(absDir);
            }
        }
    }


    /**
     * Parents are handled first, so directories are created and entered from the outermost down;
     * on return the remote working directory is the deepest one.
     */
    private void makeDirPath(final String dir) throws FtpException {
        File currFile = new File(dir);
        String parentDir = currFile.getParent();
        if (parentDir != null) { //The parent is not the root directory
            makeDirPath(currFile.getParent());
        }
        String dirName = currFile.getName();
        try {
            if (dirName != null && !dirName.equals("")) {
                makeDir(dirName);
            }
        } catch (FtpException e) {
            // a failed creation is ignored; the directory is entered below
        }
        setDir(dirName);
    }


    private String computeChecksum(InputStream stream) throws FtpException {
        try {
            return Hex.encode(Checksum.CRC32.of(stream, Long.MAX_VALUE), "");
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }


    public String getLocalChecksum(File file) throws FtpException {
        try (InputStream stream = Files.newInputStream(file.toPath())) {
            return computeChecksum(stream);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }


    public String getRemoteFileChecksum(String s) throws FtpException {
        if (isFeatureSupported(strings[22])) {
            String command = strings[30] + s;
            String response;
            try {
                response = issueCommandCheck(command);
            } catch (FtpException e) {
                // The argument is everything after the first space of the command.
                int indexOf = command.indexOf(" ");
                String argument = command.substring(indexOf + 1, command.length());
                if (argument.indexOf(" ") == -1) {
                    throw e;
                }
                // retry with the argument quoted, since it contains spaces
                response = issueCommandCheck(command.substring(0, indexOf + 1) + "\""
                        + command.substring(indexOf + 1, command.length()) + "\"");
            }
            StringTokenizer tokenizer = new StringTokenizer(response);
            // The first token of the reply is discarded and the second is returned; a reply with
            // fewer tokens ends in NoSuchElementException.
            tokenizer.nextToken();
            return tokenizer.nextToken();
        }
        throw new FtpException(strings[3]);
    }


    private boolean checksumMatches(InputStream stream, String s) throws FtpException {
        try {
            // Hex case may differ between the two sides, so the comparison ignores case.
            return computeChecksum(stream).equalsIgnoreCase(getRemoteFileChecksum(s));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }


    private void makeParentDirs(File file) {
        String parent = file.getParent();
        if (parent == null) {
            return;
        }
        File parentFile = new File(parent);
        if (!parentFile.exists()) {
            // Missing ancestors are created before this one; the result of mkdir is not checked.
            makeParentDirs(parentFile);
            parentFile.mkdir();
        }
    }


    private synchronized void resolveWorkingDir() {
        File tmpdir = new File(".");
        String path = ".";
        try {
            path = tmpdir.getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
        }
        localDir = new File(path);
    }


    private Matcher detectListingFormat(String firstDirectoryLine) throws FtpException {
        try {
            Matcher matcher;
            // A blank first line gives a matcher that accepts every line.
            if (Strings.hasText(firstDirectoryLine))
                matcher = matcherFactory.compile(firstDirectoryLine);
            else
                matcher = Matcher.ACCEPT_ALL;
            return matcher;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }


    private static <T extends Throwable> T passThrough(T e) {
        return e;
    }
}
