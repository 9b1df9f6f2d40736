package com.elrorio.inet.ftp;

import com.elrorio.util.Guard;
import com.elrorio.util.StringUtil;
import com.elrorio.util.filter.MatcherFactory;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

@SuppressWarnings("unused")
public class Ftp implements AutoCloseable {

   private File localDir;
   private FtpImplementation implementation;

   private Vector entries;
   private static final String[] messages;
   private static final MatcherFactory logger;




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
                  implementation.getDebugStream().println((new StringBuilder()).append(messages[uploaded ? 35 : 12]).append(remoteFile).append(messages[11]).append(date.toString()).append("]").toString());
            }
         } catch (FtpException ex) {
            // retry setting the modification time once
            try {
               Date date;
               // The second attempt neither reconnects nor restores the directory, and its failure
               // is only logged.
               implementation.setFileModificationTime(remoteFile, date = new Date(localFile.lastModified()));
               if (implementation.getDebug())
                  implementation.getDebugStream().println((new StringBuilder()).append(messages[12]).append(remoteFile).append(messages[11]).append(date.toString()).append("]").toString());
            } catch (FtpException ex3) {
               if (implementation.getDebug())
                  implementation.getDebugStream().println((new StringBuilder()).append(messages[12]).append(remoteFile).append(messages[uploaded ? 26 : 33]).toString());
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
      if (!StringUtil.isNotEmpty(ext)) {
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
}
