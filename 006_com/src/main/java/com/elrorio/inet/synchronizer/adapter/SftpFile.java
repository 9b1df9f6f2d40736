package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.sftp.SftpClient3;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.NamedThreadFactory2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.RedirectableLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpFile extends File {
   final SftpClient3 client;
   final AtomicInteger refCount;
   final String absolutePath;
   final String relativeName;
   private final String fullPath;
   final Logger logger;
   private static final String[] strings;

   // Builds the string table from its encoded form.
   static {
      String[] table = new String[10];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\t';
      int pos = -1;
      outer: while (true) {
         int key = 46;
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            int modeCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = key;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int currentLimit = limit;
                  char[] currentBuffer = buffer;
                  int currentSeed = seed;
                  limit = currentLimit;
                  if (currentLimit <= charIndex) {
                     String decoded = new String(buffer).intern();
                     int end = limit;
                     switch (mode) {
                        case 0:
                           table[count++] = decoded;
                           if ((pos += chunkLength) < dataLength) {
                              chunkLength = data.charAt(pos);
                              break;
                           }
                           strings = table;
                           break outer;
                        default:
                           table[count++] = decoded;
                           if ((pos += chunkLength) < dataLength) {
                              chunkLength = data.charAt(pos);
                              continue outer;
                           }
                           data = "";
                           dataLength = "".length();
                           chunkLength = '\u000f';
                           pos = -1;
                           break;
                     }
                     key = 10;
                     pos++;
                     chunk = data.substring(pos, pos + chunkLength);
                     stage = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int xorSeed = seed;
               char[] target = buffer;
               int offset = charIndex;
               while (true) {
                  char[] out = target;
                  int at = offset;
                  int mix = xorSeed;
                  char original = target[offset];
                  int salt;
                  switch (charIndex % 7) {
                     case 0:
                        salt = 99;
                        break;
                     case 1:
                        salt = 34;
                        break;
                     case 2:
                        salt = 39;
                        break;
                     case 3:
                        salt = 53;
                        break;
                     case 4:
                        salt = 3;
                        break;
                     case 5:
                        salt = 31;
                        break;
                     default:
                        salt = 93;
                        break;
                  }
                  out[at] = (char) (original ^ (mix ^ salt));
                  charIndex++;
                  if (seed != 0) {
                     pending = 1;
                     break;
                  }
                  xorSeed = seed;
                  target = buffer;
                  offset = seed;
               }
            }
         }
      }
   }

   public static SftpFile openFile(SftpClient3 client, String absolute, Logger logger) throws Exception {
      client.open();

      try {
         String fullPath = client.realPath(absolute).filename;
         AtomicInteger refCount = new AtomicInteger(0);
         BasicFileAttributes attr = fetchAttributes(client, fullPath);
         return new SftpFile(client, refCount, fullPath, "", attr, logger);
      } catch (Exception e) {
         client.close();
         throw e;
      }
   }

   private static BasicFileAttributes fetchAttributes(SftpClient3 client, String path) {
      File.Attributes metadata;
      try {
         FileAttributes attributes = client.status(path);
         File.Type type;
         if (UnixFileType.DIRECTORY == attributes.fileType) {
            type = File.Type.DIRECTORY;
         } else if (UnixFileType.SYMBOLIC_LINK == attributes.fileType) {
            type = File.Type.SYMBOLIC_LINK;
         } else {
            type = File.Type.REGULAR;
         }

         long lastModified = attributes.modificationTime != null ? attributes.modificationTime() : 0L;
         metadata = File.Attributes.attributesFor(type, lastModified, attributes.size());
         return metadata;
      } catch (Exception e) {
         metadata = File.Attributes.NULL;
         return metadata;
      }
   }

   SftpFile(SftpClient3 client, AtomicInteger refCount, String absolutePath, String relativeName, BasicFileAttributes attributes, Logger logger) {
      super(attributes);
      Parameters.assertNotNull(client);
      this.client = client;
      Parameters.assertNotNull(refCount);
      this.refCount = refCount;
      Parameters.assertNotNull(absolutePath);
      this.absolutePath = VfsPaths.join(VfsPaths.emptyPath(), absolutePath);
      Parameters.assertNotNull(relativeName);
      this.relativeName = relativeName;
      this.fullPath = VfsPaths.join(this.absolutePath, this.relativeName);
      Parameters.assertNotNull(logger);
      this.logger = logger;
      this.refCount.incrementAndGet();
   }

   public void close() {
      if (this.refCount.decrementAndGet() == 0) {
         this.client.close();
         if (this.logger instanceof RedirectableLogger) {
            RedirectableLogger log = (RedirectableLogger)this.logger;
            log.flush();
         }
      }

   }

   public String path() {
      return this.fullPath.isEmpty() ? "" : this.fullPath;
   }

   public String relativePath() {
      return this.relativeName;
   }

   public String name() {
      String filename = VfsPaths.baseName(this.fullPath);
      return filename.isEmpty() ? "" : filename;
   }

   public boolean supportsResume() {
      return true;
   }

   public File resolveFile(String filepath) {
      return this.resolveChild(this.absolutePath, filepath);
   }

   public File relativeResolveFile(String subFolder) {
      return this.resolveChild(this.path(), subFolder);
   }

   public String resolveRelativePath(String relativePath) {
      return VfsPaths.join(this.path(), relativePath);
   }

   public SftpFile parent() {
      return VfsPaths.isRoot(this.fullPath) ? null : new SftpFile(this.client, this.refCount, VfsPaths.parent(this.fullPath), "", fetchAttributes(this.client, VfsPaths.parent(this.fullPath)), this.logger);
   }

   public void noop() throws IOException {
      this.client.status(this.fullPath);
   }

   public void createDirectory() throws IOException {
      this.client.makeDirectory(this.fullPath, FileAttributes.empty());
   }

   public SftpFile rename(String name) throws IOException {
      String absolutePath = VfsPaths.parent(this.fullPath);
      String newNamePath = VfsPaths.join(absolutePath, name);
      this.client.rename(this.path(), newNamePath);
      return new SftpFile(this.client, this.refCount, absolutePath, name, this.attributes, this.logger);
   }

   public long copyToExt(File destinationFile, int readChunkSize, int writeChunkSize) throws IOException {
      long copied;
      try (OutputStream out = destinationFile.outputStream(0L, this.size(), true, this.attributes.lastModifiedTime())) {
         int maxWriteChunkSize = writeChunkSize > MAX_WRITE_BUFFER_SIZE_BYTES ? MAX_WRITE_BUFFER_SIZE_BYTES : writeChunkSize;
         int cappedReadChunkSize = readChunkSize > maxWriteChunkSize ? DEFAULT_BUFFER_SIZE : readChunkSize;
         com.elrorio.util.io.BufferedOutputStream bufferedOut = new BufferedOutputStream(out, maxWriteChunkSize);
         ExecutorService executor = Executors.newSingleThreadExecutor(NamedThreadFactory2.daemonFactory(strings[4]));

         try {
            long result = this.client.readPipelined(this.path(), new FileOpenFlags(true, false, false, false, false, false), FileAttributes.empty(), bufferedOut, cappedReadChunkSize, new AtomicBoolean(false), executor);
            bufferedOut.flush();
            copied = result;
         } finally {
            executor.shutdownNow();
         }
      }

      return copied;
   }

   public void delete() throws IOException {
      boolean sync = AbstractUploadStream.isSync();

      if (this.attributes.isDirectory()) {
         this.client.removeDirectory(this.path());
         if (sync) {
            return;
         }
      }

      this.client.remove(this.path());
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      String[] parts = strings;
      return builder.append(parts[1]).append(this.fullPath).append('\'').append(parts[3]).append(this.absolutePath).append('\'').append(parts[6]).append(this.relativeName).append('\'').append(parts[9]).append(this.attributes).append(parts[0]).append(this.client).append(parts[5]).append(this.refCount).append('}').toString();
   }

   public DirectoryStream<File> directoryStream() throws IOException {
      byte[] handle = this.client.openDirectory(this.path());
      return new HandleDirectoryStream(this, handle);
   }

   public InputStream inputStream() throws IOException {
      return this.client.read(this.path(), new FileOpenFlags(true, false, false, false, false, false), FileAttributes.empty(), 0L);
   }

   protected InputStream sectionInputStream(long startAt, long length) throws IOException {
      return new LimitedInputStream(this.client.read(this.path(), new FileOpenFlags(true, false, false, false, false, false), FileAttributes.empty(), startAt), length, true);
   }

   public OutputStream outputStream(long sectionStart, long sectionEnd, boolean append, FileTime modifyTime) throws IOException {
      return this.client.writePipelined(this.path(), new FileOpenFlags(false, true, false, true, append, false), FileAttributes.empty(), sectionStart);
   }

   protected void updateLastModifiedTime(FileTime fileTime) throws IOException {
      this.client.setStatus(this.path(), new FileAttributes(null, null, null, Integer.valueOf((int)(fileTime.toInstant().toEpochMilli() / 1000L))));
   }

   protected boolean supports(File.Checksum checksum) {
      return this.client.supportsExtension(strings[7]);
   }

   protected boolean supportsSectional(File.Checksum checksum) {
      return this.client.supportsExtension(strings[8]);
   }

   protected byte[] checksum(File.Checksum checksum) throws Exception {
      com.elrorio.inet.sftp.Checksum sftpChecksum = this.toSftpChecksum(checksum);
      return this.client.hashOf(this.path(), sftpChecksum, 0L, this.attributes.size(), 0);
   }

   protected byte[] sectionalChecksum(File.Checksum checksum, long blockSize) throws IOException {
      com.elrorio.inet.sftp.Checksum sftpChecksum = this.toSftpChecksum(checksum);
      return this.client.hashOf(this.path(), sftpChecksum, 0L, this.attributes.size(), (int)blockSize);
   }

   protected byte[] sectionChecksum(File.Checksum checksum, long position, long size) throws IOException {
      com.elrorio.inet.sftp.Checksum sftpChecksum = this.toSftpChecksum(checksum);
      return this.client.hashOf(this.path(), sftpChecksum, position, size, 0);
   }

   protected void updateAttributes() {
      BasicFileAttributes newAttributes = fetchAttributes(this.client, this.path());
      if (newAttributes != File.Attributes.NULL) {
         this.attributes = newAttributes;
      }

   }

   protected boolean isBufferWriteSizeRestrictedToBelow256KB() {
      return true;
   }

   protected File resolveChild(String parentPath, String child) {
      String target = VfsPaths.join(parentPath, child);
      BasicFileAttributes newAttr = fetchAttributes(this.client, target);
      return new SftpFile(this.client, this.refCount, parentPath, child, newAttr, this.logger);
   }

   protected com.elrorio.inet.sftp.Checksum toSftpChecksum(File.Checksum checksum) {
      switch (checksum) {
         case MD5:
            return com.elrorio.inet.sftp.Checksum.MD5;
         case SHA1:
            return com.elrorio.inet.sftp.Checksum.SHA1;
         case CRC32:
            return com.elrorio.inet.sftp.Checksum.CRC32;
         default:
            throw new IllegalArgumentException(String.format(strings[2], checksum.name()));
      }
   }

   protected void logWarning(String message, Throwable throwable) {
      if (this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, message, throwable);
      }

   }
}
