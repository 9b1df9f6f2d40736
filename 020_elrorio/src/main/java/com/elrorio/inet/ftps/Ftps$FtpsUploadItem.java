package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpErrorEvent;
import com.elrorio.inet.ftp.FtpErrorListener;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.util.Directories;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

  /**
   * The Ftps$FtpsUploadItem is a threaded class for uploading a list 
   * of files/items over its own connection to the ftp server, which saves
   * creating a new connection for each upload and rather
   * re-uses then closes a single connection.
   */
  class Ftps$FtpsUploadItem
    extends Thread
  {
    //Fields for the upload
    private Ftps source = null;
    private Ftps copy = null;
    private String remoteName = null;
    private Vector files = null;
    private String remoteDir = null;
    private boolean connected = true;
    private File currentFile = null;
    private File localDir = null;
    private boolean deleteOnSuccess = false;
    private boolean cancelled = false;
    private boolean failed = false;
    private String errorMessage = null;
    final Ftps owner;
    private static final String[] strings;

    static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = '\u0017';
      int offset = -1;
      while (true) {
        offset++;
        char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
        for (int index = 0; index < chars.length; index++) {
          int key;
          switch (index % 7) {
            case 0:
              key = 44;
              break;
            case 1:
              key = 17;
              break;
            case 2:
              key = 8;
              break;
            case 3:
              key = 119;
              break;
            case 4:
              key = 83;
              break;
            case 5:
              key = 49;
              break;
            default:
              key = 80;
              break;
          }
          chars[index] = (char) (chars[index] ^ (103 ^ key));
        }
        decoded[count++] = new String(chars).intern();
        if ((offset += chunkLength) < packedLength) {
          chunkLength = packed.charAt(offset);
          continue;
        }
        break;
      }
      strings = decoded;
    }

    /**
     * The Ftps is the copy of the current Ftp.
     *
     * @param owner
     *            the ftps whose listeners are told about errors
     * @param source
     *            the ftps
     * @param rem
     *            the name of the file on the ftp server remotely
     * @param files
     *            the files to be uploaded
     * @param remDir
     *            the remote dir which is where to upload them
     * @param localDir
     *            the local dir they are being uploaded from
     */
    private Ftps$FtpsUploadItem(Ftps owner, Ftps source, String rem, Vector files,
                              String remDir, File localDir,
                             boolean deleteOnSuccess){
      super();
      this.owner = owner;
      this.source = source;
      this.remoteName = rem;
      this.files = files;
      this.remoteDir = remDir;
      this.localDir = localDir;
      this.deleteOnSuccess = deleteOnSuccess;
      //Takes a copy on a separate connection. Note the new item needs
      //to connect itself then.
      copy = new Ftps(source.getHostname(), 
                                source.getUsername(), 
                                source.getPassword()); 
      //Set any appropriate options
      copy.setTimezone(source.getTimeZone());
      copy.setPreserveDownloadTimestamp(
                source.getPreserveDownloadTimestamp());
      copy.setPreserveUploadTimestamp(
                source.getPreserveUploadTimestamp());
      copy.setPassive(source.getPassive());
      copy.setPort(source.getPort());
      copy.setBlockTransferSize(
                source.getBlockTransferSize());
      copy.setCompression(source.getCompression());
      copy.setConnectionType(source.getConnectionType());
      copy.setDataPortRange(source.getDataPortStart(),
                                    source.getDataPortEnd());
      copy.setErrorOnSizeCommand(
                source.getErrorOnSizeCommand());
      copy.setFtpFileParser(source.getFtpFileParser());
      copy.setLocalDir(source.getLocalDir());
      copy.setLinger(source.getLinger());
      copy.setPortAddress(source.getPortAddress());
      copy.setProxyAuthentication(
         source.getProxyUsername(),
        source.getProxyPassword());
      copy.setProxyHost(
         source.getProxyHostname(),
        source.getProxyPort());
      copy.setProxyType(source.getProxyType());
      copy.setTimeout(source.getTimeout());
      copy.setListeners(source.getListeners());
    }

    /** 
     * Connects to the Ftp server and then uploads
     * the files. It then disconnects.
     * 
     */
    @Override
    public void run() {
      try {
        copy.connect();
        // Transfer modes: 1 = ASCII, 2 = binary, 0 = automatic
        if (copy.getMode() == 1)
          copy.setAscii();
        else if (copy.getMode() == 2)
          copy.setBinary();
        else if (copy.getMode() == 0)
          copy.setAuto(true);

        connected = true;

        Enumeration e = files.elements();
        while (e.hasMoreElements()) {
          if (cancelled)
            break;
          copy.reset();
          copy.setDir(remoteDir);
          String file = (String)e.nextElement();
          currentFile = new File(file);
          long l = 0;
          String dest = Directories.relativePath(localDir, currentFile);
          if (dest != null && !dest.equals(""))
            Ftps.setRemoteSubDir(copy, dest);
          else
            dest = remoteDir;
          try {
            if (currentFile.isFile()) {
              copy.upload(remoteName, 
                                    currentFile);
              l = currentFile.length();
              if (l <= 0)
                continue;
              if ( deleteOnSuccess ) {
                boolean checkedOut = false;
                // The checksum is only verified when the source
                // connection supports the feature.
                if ( !source.isFeatureSupported(strings[1]) ) {
                  checkedOut = true;
                }
                else {
                  String dir = copy.getDir();
                  if (!dir.endsWith("") && !dir.endsWith(""))
                    dir = dir + "";
                  checkedOut = copy.checksum(
                                 currentFile, dir+currentFile.getName());
                }

                if ( !checkedOut) {
                  throw new FtpException(strings[0]);
                }
              }
            }
          }
          catch (FtpException ex) {
            // An interrupted transfer moves on to the next file silently
            if (copy.interrupted())
              continue;
            failed = true;
            errorMessage = ex.getMessage();
            Iterator it = Ftps.listenersOf(owner).iterator();
            while (it.hasNext()) {
              FtpListener fl = (FtpListener)it.next();
              if ( fl instanceof FtpErrorListener ) {
                FtpErrorListener fel = (FtpErrorListener)fl;
                fel.error(new FtpErrorEvent(this, 
                       currentFile.getName(),
                       copy.getDir(),
                       currentFile.getPath(), 0));
              }
            }
            ex.printStackTrace();
          }
        }
      }
      catch (Exception e){
        // Ignored; the connection is closed below
      }
      finally {
        // Disconnect and flag this connection as finished
        copy.disconnect();
        connected = false;
      }
    }
    
    /**
     * Determine if this upload is currently connected
     * to the Ftp server.
     * @return true if this item is connected.
       */
      public boolean getConnected(){
      return connected;
      }
    
    /**
     * Interrupt an uploadItem transfer.
       */
      public void interruptTransfer() {
      try {
        copy.interrupt();
      }
      catch (Exception e){
      //Ignore for now
      }
      }
    
    /**
     * Cancel an uploadItem transfer. The remaining files
     * are not uploaded.
       */
      public void cancelTransfer() {
        try {
          cancelled = true;
          copy.interrupt();
        }
        catch (Exception e){
          //Ignore for now
        }
      }
      
      /**
       * Whether upload failed for some reason
       * @return true is an error and false if not
       */
      public boolean error(){
        return failed;
      }
      
      /**
       * If there is an error, fetch what the error message is 
       * @return the error if there is one
       */
      public String getErrorMessage(){
        return errorMessage;
      }

    Ftps$FtpsUploadItem(Ftps owner, Ftps source, String rem, Vector files,
                              String remDir, File localDir,
                             boolean deleteOnSuccess, Ftps$1 marker){
      this(owner, source, rem, files, remDir, localDir, deleteOnSuccess);
    }
}
