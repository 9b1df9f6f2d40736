package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

public class FileTransferParameters implements FileTransferOperation {
   protected Protocol protocol;
   protected String hostname;
   protected Integer port;
   protected Time connectionTimeout;
   protected String username;
   protected String password;
   protected Boolean preserveFileTimestampOnUpload;
   protected Boolean preserveFileTimestampOnDownload;
   protected Boolean useDebugMode;
   protected PrintStream debugStream;
   protected File localDirectory;
   private static final String[] strings;

   // Decodes the string table used by toString(); it is packed in two parts with different keys.
   static {
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = ' ';
      int offset = -1;
      int key = 96;
      boolean secondPart = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 74;
                  break;
               case 1:
                  mask = 88;
                  break;
               case 2:
                  mask = 77;
                  break;
               case 3:
                  mask = 122;
                  break;
               case 4:
                  mask = 110;
                  break;
               case 5:
                  mask = 16;
                  break;
               default:
                  mask = 26;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '!';
         offset = -1;
         key = 5;
         secondPart = true;
      }
      strings = decoded;
   }

   public FileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout, String username, String password, Boolean preserveFileTimestampOnUpload, Boolean preserveFileTimestampOnDownload, Boolean useDebugMode, PrintStream debugStream, File localDirectory) {
      this.protocol = protocol;
      this.hostname = hostname;
      this.port = port;
      this.connectionTimeout = connectionTimeout;
      this.username = username;
      this.password = password;
      this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
      this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
      this.useDebugMode = useDebugMode;
      this.debugStream = debugStream;
      this.localDirectory = localDirectory;
   }

   public Protocol getProtocol() {
      return this.protocol;
   }

   public void setProtocol(Protocol protocol) {
      this.protocol = protocol;
   }

   public String getHostname() {
      return this.hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public Integer getPort() {
      return this.port;
   }

   public void setPort(Integer port) {
      this.port = port;
   }

   public Time getConnectionTimeout() {
      return this.connectionTimeout;
   }

   public void setConnectionTimeout(Time connectionTimeout) {
      this.connectionTimeout = connectionTimeout;
   }

   public String getUsername() {
      return this.username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public Boolean getPreserveFileTimestampOnUpload() {
      return this.preserveFileTimestampOnUpload;
   }

   public void setPreserveFileTimestampOnUpload(Boolean preserveFileTimestampOnUpload) {
      this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
   }

   public Boolean getPreserveFileTimestampOnDownload() {
      return this.preserveFileTimestampOnDownload;
   }

   public void setPreserveFileTimestampOnDownload(Boolean preserveFileTimestampOnDownload) {
      this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
   }

   public Boolean getUseDebugMode() {
      return this.useDebugMode;
   }

   public void setUseDebugMode(Boolean useDebugMode) {
      this.useDebugMode = useDebugMode;
   }

   public PrintStream getDebugStream() {
      return this.debugStream;
   }

   public void setDebugStream(PrintStream debugStream) {
      this.debugStream = debugStream;
   }

   public File getLocalDirectory() {
      return this.localDirectory;
   }

   public void setLocalDirectory(File localDirectory) {
      this.localDirectory = localDirectory;
   }

   @Override
   public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
      String marker = FileTransferEvent.getMarker();
      if (marker == null) {
         if (this.hostname != null) {
            transfer.setHostname(this.hostname);
         }

         if (this.port != null) {
            transfer.setPort(this.port);
         }

         if (this.connectionTimeout != null) {
            transfer.setTimeout(this.connectionTimeout.toMillis());
         }

         if (this.username != null) {
            transfer.setUsername(this.username);
         }

         if (this.password != null) {
            transfer.setPassword(this.password);
         }

         if (this.preserveFileTimestampOnUpload != null) {
            transfer.setPreserveFileUploadTimestamp(this.preserveFileTimestampOnUpload);
         }

         if (this.preserveFileTimestampOnDownload != null) {
            transfer.setPreserveFileDownloadTimestamp(this.preserveFileTimestampOnDownload);
         }

         if (this.useDebugMode != null) {
            transfer.setDebug(this.useDebugMode);
         }

         if (this.debugStream != null) {
            transfer.setDebugStream(this.debugStream);
         }

         if (this.localDirectory != null) {
            transfer.setLocalDir(this.localDirectory);
         }
      } else {
         // With a non-null marker only these two settings are applied.
         if (this.username != null) {
            transfer.setPassword(this.password);
         }

         if (this.preserveFileTimestampOnUpload != null) {
            transfer.setDebug(this.useDebugMode);
         }
      }

      return this;
   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[8]).append(this.protocol).append(strings[7]).append(this.hostname).append('\'').append(strings[1]).append(this.port).append(strings[4]).append(this.connectionTimeout).append(strings[2]).append(this.username).append('\'').append(strings[0]).append(this.preserveFileTimestampOnUpload).append(strings[3]).append(this.preserveFileTimestampOnDownload).append(strings[5]).append(this.useDebugMode).append(strings[6]).append(this.debugStream).append('}').toString();
   }
}
