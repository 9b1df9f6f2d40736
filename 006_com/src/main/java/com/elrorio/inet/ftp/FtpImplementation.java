package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public abstract class FtpImplementation {
   protected static final int DEFAULT_TIMEOUT = 30000;
   protected static final boolean DEFAULT_KEEPALIVE = false;
   protected static final int DEFAULT_FTP_PORT = 21;
   protected static final int DEFAULT_SFTP_PORT = 22;
   private static final int DEFAULT_BLOCK_SIZE = 8192;
   private static final int DEFAULT_LINGER = -1;
   private Vector listeners;
   protected Ftp ftp;
   protected int timeout;
   protected boolean keepAlive;
   protected boolean tcpNoDelay;
   protected int linger;
   protected int blockSize;
   protected String host;
   protected String portAddress;
   protected int port;
   protected String user;
   protected String password;
   protected String account;
   protected String encoding;
   protected volatile boolean interrupted;
   protected String targetFile;
   protected String targetPath;
   protected boolean debug;
   protected PrintStream debugStream;
   protected boolean autoMode;
   protected String encodingWire;
   protected String encodingDisk;
   protected boolean autoDetectIpv6;
   private static final int DEFAULT_PROXY_PORT = 1080;
   private static final String DEFAULT_PROXY_TYPE;
   protected String proxyUsername;
   protected String proxyPassword;
   protected String proxyHostname;
   protected int proxyPort;
   protected String proxyType;
   private boolean preserveUploadTimestamp;
   private boolean preserveDownloadTimestamp;
   private TimeZone timeZone;
   private static final String[] stringTable;

   public FtpImplementation() {
      this.listeners = new Vector();
      this.ftp = null;
      this.timeout = DEFAULT_TIMEOUT;
      this.keepAlive = DEFAULT_KEEPALIVE;
      this.tcpNoDelay = true;
      this.linger = -1;
      this.blockSize = DEFAULT_BLOCK_SIZE;
      this.host = null;
      this.portAddress = null;
      this.port = 0;
      this.user = null;
      this.password = null;
      this.account = null;
      this.encoding = null;
      this.interrupted = false;
      this.targetFile = null;
      this.targetPath = null;
      this.debug = false;
      this.debugStream = System.out;
      this.autoMode = false;
      this.encodingWire = null;
      this.encodingDisk = null;
      this.autoDetectIpv6 = false;
      this.proxyUsername = null;
      this.proxyPassword = null;
      this.proxyHostname = null;
      this.proxyPort = 1080;
      this.proxyType = DEFAULT_PROXY_TYPE;
      this.preserveUploadTimestamp = false;
      this.preserveDownloadTimestamp = false;
      this.timeZone = TimeZone.getTimeZone(stringTable[0]);
   }

   public synchronized void setFtp(Ftp ftp) {
      if (ftp != null) {
         this.ftp = ftp;
      } else {
         throw new NullPointerException();
      }
   }

   public synchronized void setTimezone(TimeZone timeZone) {
      this.timeZone = timeZone;
   }

   public synchronized TimeZone getTimeZone() {
      return this.timeZone;
   }

   public synchronized void setPreserveDownloadTimestamp(boolean preserve) {
      this.preserveDownloadTimestamp = preserve;
   }

   public synchronized boolean getPreserveDownloadTimestamp() {
      return this.preserveDownloadTimestamp;
   }

   public synchronized boolean getPreserveUploadTimestamp() {
      return this.preserveUploadTimestamp;
   }

   public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
      this.preserveUploadTimestamp = preserveUploadTimestamp;
   }

   public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
      this.autoDetectIpv6 = autoDetectIpv6;
   }

   public synchronized boolean getAutoDetectIpv6() {
      return this.autoDetectIpv6;
   }

   public synchronized String getHost() {
      return this.host;
   }

   public synchronized String getAccount() {
      return this.account;
   }

   public synchronized void setAuto(boolean value) {
      this.autoMode = value;
   }

   public synchronized void setHost(String value) {
      this.host = value;
   }

   public synchronized void setAccount(String value) {
      this.account = value;
   }

   public synchronized int getPort() {
      return this.port;
   }

   public synchronized void setPort(int value) {
      this.port = value;
   }

   public synchronized String getUser() {
      return this.user;
   }

   public synchronized void setUser(String value) {
      this.user = value;
   }

   public abstract void setUseEPSV(boolean useEPSV);

   public abstract boolean getUseEPSV();

   public abstract void setUseEPRT(boolean useEPRT);

   public abstract boolean getUseEPRT();

   public synchronized String getPassword() {
      return this.password;
   }

   public synchronized void setPassword(String value) {
      this.password = value;
   }

   public synchronized int getTimeout() {
      return this.timeout;
   }

   public synchronized void setTimeout(int value) {
      this.timeout = value > 0 ? value : 0;
   }

   public synchronized void setLinger(int value) {
      this.linger = value;
   }

   public synchronized int getLinger() {
      return this.linger;
   }

   public synchronized void setKeepAlive(boolean value) {
      this.keepAlive = value;
   }

   public synchronized boolean getKeepAlive() {
      return this.keepAlive;
   }

   public boolean getTcpNoDelay() {
      return this.tcpNoDelay;
   }

   public void setTcpNoDelay(boolean value) {
      this.tcpNoDelay = value;
   }

   @Deprecated
   public synchronized String getEncoding() {
      return this.getDiskEncoding();
   }

   @Deprecated
   public synchronized void setEncoding(String value) {
      this.setDiskEncoding(value);
   }

   public abstract void setErrorOnSizeCommand(boolean errorOnSizeCommand);

   public abstract boolean getErrorOnSizeCommand();

   public boolean interrupted() {
      return this.interrupted;
   }

   public void interrupt() {
      this.interrupted = true;
   }

   public void reset() {
      this.interrupted = false;
   }

   public abstract void connect() throws FtpException;

   public abstract void setDataPort(int dataPort);

   public abstract int getDataPort();

   public abstract void setConnectBeforeCommand(boolean connectBeforeCommand);

   public abstract boolean getConnectBeforeCommand();

   public abstract int getDataPortStart();

   public abstract int getDataPortEnd();

   public abstract void setDataPortStart(int dataPortStart);

   public abstract void setDataPortEnd(int dataPortEnd);

   public abstract void connect(boolean login) throws FtpException;

   public abstract void login() throws FtpException;

   public abstract void changePassword(String oldPassword, String newPassword) throws FtpException;

   public abstract void disconnect();

   public abstract boolean isConnected();

   public abstract String issueCommand(String command) throws FtpException;

   public abstract String issueCommandCheck(String command) throws FtpException;

   public abstract boolean isFeatureSupported(String feature);

   public abstract String upload(InputStream input, String remoteFile, boolean append, long offset, long size, boolean closeInput) throws FtpException;

   public abstract void download(OutputStream output, String remoteFile, long offset) throws FtpException;

   public abstract InputStream getInputStream(String remoteFile, long offset) throws FtpException;

   public abstract OutputStream getOutputStream(String remoteFile, boolean append, long offset) throws FtpException;

   public abstract String uploadUnique(InputStream input, String remoteFile) throws FtpException;

   public abstract long getFileSize(String remoteFile) throws FtpException;

   public abstract Date getFileTimeStamp(String remoteFile) throws FtpException;

   public abstract void setFileCreationTime(String remoteFile, Date date) throws FtpException;

   public abstract void setFileModificationTime(String remoteFile, Date date) throws FtpException;

   public abstract void deleteFile(String remoteFile) throws FtpException;

   public abstract void renameFile(String oldName, String newName) throws FtpException;

   public abstract Vector getDirListing(String filter) throws FtpException;

   public abstract Vector getNameListing(String filter) throws FtpException;

   public abstract String getDir() throws FtpException;

   public abstract void setDir(String directory) throws FtpException;

   public abstract void dirUp() throws FtpException;

   public abstract void makeDir(String directory) throws FtpException;

   public abstract void deleteDir(String directory, boolean recursive) throws FtpException;

   public synchronized String getDirListingAsString(String directory) throws FtpException {
      StringBuffer sb = new StringBuffer();
      Vector dirListing = this.getDirListing(directory);

      for(int i = 0; i < dirListing.size(); ++i) {
         sb.append(dirListing.elementAt(i).toString()).append(stringTable[8]);
      }

      return sb.toString();
   }

   public abstract FtpFile getMachineFileListing(String remoteFile) throws FtpException;

   public abstract Vector getMachineDirListing(String directory) throws FtpException;

   public abstract Vector getMachineDirListing(String directory, String filter) throws FtpException;

   public abstract Vector getFeatures() throws FtpException;

   public abstract String getSystemType() throws FtpException;

   public abstract String noop() throws FtpException;

   public abstract int getTransferMode();

   public abstract void setTransferMode(int mode) throws FtpException;

   public abstract boolean isPassive();

   public abstract void setPassive(boolean passive);

   public abstract void setNATAddress(String address) throws FtpException;

   public abstract String getNATAddress();

   public abstract void setCompression(boolean compression);

   public abstract boolean getCompression();

   public abstract int getResponseCode();

   public synchronized int getBlockTransferSize() {
      return this.blockSize;
   }

   public synchronized void setBlockTransferSize(int value) {
      if (value > 0) {
         this.blockSize = value;
      } else {
         throw new IllegalArgumentException(stringTable[3] + value);
      }
   }

   public synchronized boolean getDebug() {
      return this.debug;
   }

   public synchronized void setDebug(boolean value) {
      this.debug = value;
   }

   public synchronized PrintStream getDebugStream() {
      return this.debugStream;
   }

   public synchronized void setDebugStream(PrintStream value) {
      this.debugStream = value;
   }

   public void addListener(FtpListener listener) {
      Vector newListeners = (Vector)this.listeners.clone();
      newListeners.addElement(listener);
      synchronized(this) {
         this.listeners = newListeners;
      }
   }

   public void removeListener(FtpListener listener) {
      Vector newListeners = (Vector)this.listeners.clone();
      newListeners.removeElement(listener);
      synchronized(this) {
         this.listeners = newListeners;
      }
   }

   public synchronized Vector getListeners() {
      return this.listeners;
   }

   public synchronized void setListeners(Vector value) {
      this.listeners = value;
   }

   public synchronized void setTargetFile(String targetFile) {
      this.targetFile = targetFile;
   }

   public synchronized void setTargetPath(String targetPath) {
      this.targetPath = targetPath;
   }

   protected synchronized void fireEvent(FtpEvent e) {
      Vector l = this.listeners;

      for(int i = 0; i < l.size(); ++i) {
         e.accept((FtpListener)l.elementAt(i));
      }

   }

   protected synchronized boolean hasListeners() {
      return this.listeners.size() > 0;
   }

   protected synchronized InputStreamReader getInputStreamReader(InputStream is) throws FtpException {
      try {
         return this.encodingWire != null && this.encodingWire.length() > 0 ? new InputStreamReader(is, this.encodingWire) : new InputStreamReader(is, StandardCharsets.UTF_8);
      } catch (Exception e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream os) throws FtpException {
      try {
         return this.encodingWire != null && this.encodingWire.length() > 0 ? new OutputStreamWriter(os, this.encodingWire) : new OutputStreamWriter(os);
      } catch (UnsupportedEncodingException e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   protected synchronized void debugPrint(String msg) {
      if (this.debug && msg != null) {
         if (msg.trim().length() == 0) {
            return;
         }

         // messages with this prefix are replaced by a fixed text
         if (msg.startsWith(stringTable[6])) {
            this.debugStream.println(stringTable[7]);
         } else {
            this.debugStream.println(msg);
         }
      }

   }

   protected void skip(InputStream is, long seek) throws FtpException {
      try {
         is.skip(seek);
      } catch (IOException e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   protected synchronized void deleteDirRecursive(String directory) throws FtpException {
      String cwd = this.getDir();
      this.setDir(directory);

      try {
         Vector dirListing = this.getDirListing("");

         for(int i = 0; i < dirListing.size(); ++i) {
            FtpFile currFile = (FtpFile)dirListing.elementAt(i);
            String filename = currFile.getFilename();

            try {
               boolean isDir = currFile.isDirectory();
               if (!isDir) {
                  this.deleteFile(filename);
               } else if (!filename.equals("") && !filename.equals(stringTable[5])) {
                  this.deleteDir(filename, true);
               }
            } catch (FtpException e) {
               throw e;
            }
         }
      } finally {
         this.setDir(cwd);
      }

      if (!directory.equals("") && !directory.equals(stringTable[4])) {
         this.deleteDir(directory, false);
      }

   }

   public String getDiskEncoding() {
      return this.encodingDisk;
   }

   public void setDiskEncoding(String value) {
      this.encodingDisk = value;
   }

   public String getWireEncoding() {
      return this.encodingWire;
   }

   public void setWireEncoding(String value) {
      this.encodingWire = value;
   }

   public String getPortAddress() {
      return this.portAddress;
   }

   public void setPortAddress(String value) {
      this.portAddress = value;
   }

   public void setProxyAuthentication(String username, String password) {
      this.proxyUsername = username;
      this.proxyPassword = password;
   }

   public String getProxyUsername() {
      return this.proxyUsername;
   }

   public String getProxyPassword() {
      return this.proxyPassword;
   }

   public String getProxyHostname() {
      return this.proxyHostname;
   }

   public int getProxyPort() {
      return this.proxyPort;
   }

   public String getProxyType() {
      return this.proxyType;
   }

   public void setProxyHost(String hostname, int port) {
      this.proxyHostname = hostname;
      this.proxyPort = port;
   }

   public void setProxyType(String type) {
      this.proxyType = type;
   }

   public void clearProxySettings() {
      this.setProxyAuthentication((String)null, (String)null);
      this.setProxyHost((String)null, 1080);
      this.setProxyType(stringTable[1]);
   }

   public abstract void readResponse() throws FtpException;

   public abstract void setSendBufferSize(int size);

   public abstract void setReceiveBufferSize(int size);

   static {
      String[] strings = new String[9];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;
      int seed = 53;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         // each char is XORed with the seed and a repeating 7-step key
         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 67;
               break;
            case 1:
               key = 51;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 39;
               break;
            case 4:
               key = 68;
               break;
            case 5:
               key = 34;
               break;
            default:
               key = 104;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            ++index;
         } while(index < chars.length);

         strings[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            seed = 49;
            lastPart = true;
         }
      }

      stringTable = strings;
      DEFAULT_PROXY_TYPE = stringTable[2];
   }
}
