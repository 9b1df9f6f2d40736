package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxAPIConnection;
import com.box.sdk.BoxAPIRequest;
import com.box.sdk.BoxAPIResponse;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.FileUploadParams;
import com.box.sdk.ProgressListener;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class BoxFileEntry extends File {
   private static final long MAX_SECTION_SIZE = 20000L;
   final BoxAPIConnection apiConnection;
   final String basePath;
   final String relativePath;
   private final String fullPath;
   String itemId;
   private static final String[] strings;

   // Decodes the packed string table: length-prefixed chunks, each XORed with a seed and a 7-entry mask.
   static {
      String[] table = new String[14];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 5;
      int position = -1;
      int seed = 121;
      boolean lastPart = false;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 51;
                  break;
               case 1:
                  mask = 70;
                  break;
               case 2:
                  mask = 71;
                  break;
               case 3:
                  mask = 118;
                  break;
               case 4:
                  mask = 16;
                  break;
               case 5:
                  mask = 3;
                  break;
               default:
                  mask = 120;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (!lastPart) {
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            position = -1;
            seed = 98;
            lastPart = true;
         } else {
            break;
         }
      }

      strings = table;
   }

   public static BoxFileEntry open(BoxAPIConnection apiConnection, String path) throws Exception {
      String itemId = resolveId(apiConnection, path);
      BasicFileAttributes attributes = attributesOf(apiConnection, itemId);
      return new BoxFileEntry(apiConnection, path, "", itemId, attributes);
   }

   // Tries the id as a folder first, then as a file; ids that resolve to neither yield NULL attributes.
   private static BasicFileAttributes attributesOf(final BoxAPIConnection apiConnection, String itemId) {
      if (itemId == null) {
         return Attributes.NULL;
      } else {
         try {
            try {
               BoxFolder folder = new BoxFolder(apiConnection, itemId);
               BoxFolder.Info info = folder.getInfo();
               return Attributes.attributesFor(
                     Type.DIRECTORY,
                     info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0L,
                     0L
               );
            } catch (Exception e) {
               BoxFile file = new BoxFile(apiConnection, itemId);
               BoxFile.Info info = file.getInfo();
               return Attributes.attributesFor(Type.REGULAR, info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0L, info.getSize());
            }
         } catch (Exception e) {
            return Attributes.NULL;
         }
      }
   }

   // Walks the path from the root folder one element at a time; returns null when an element is missing.
   private static String resolveId(BoxAPIConnection apiConnection, String path) throws IOException {
      if (VfsPaths.isRoot(path)) {
         return "";
      }

      try {
         LinkedList paths = (LinkedList) CollectionUtil.newLinkedList(VfsPaths.split(path));
         String currentId = "";

         for (String name = (String)paths.poll(); name != null; name = (String)paths.poll()) {
            boolean nameMatch = false;
            Iterator iterator = (new BoxFolder(apiConnection, currentId)).iterator();

            while (iterator.hasNext()) {
               BoxItem.Info itemInfo = (BoxItem.Info)iterator.next();

               try {
                  if (name.equals(itemInfo.getName())) {
                     nameMatch = true;
                     currentId = itemInfo.getID();
                     break;
                  }
               } catch (Exception e) {
                  throw translate(e);
               }
            }

            if (!nameMatch) {
               return null;
            }
         }

         return currentId;
      } catch (Exception e) {
         throw wrap(e);
      }
   }

   public BoxFileEntry(BoxAPIConnection apiConnection, String basePath, String relativePath, String itemId, BasicFileAttributes attributes) {
      super(attributes);
      Parameters.assertNotNull(apiConnection);
      this.apiConnection = apiConnection;
      Parameters.assertNotNull(basePath);
      this.basePath = VfsPaths.join(VfsPaths.emptyPath(), basePath);
      Parameters.assertNotNull(relativePath);
      this.relativePath = relativePath;
      this.fullPath = VfsPaths.join(this.basePath, this.relativePath);
      this.itemId = itemId;
   }

   @Override
   public void close() {
   }

   @Override
   public String path() {
      return this.fullPath.isEmpty() ? "" : this.fullPath;
   }

   @Override
   public String relativePath() {
      return this.relativePath;
   }

   @Override
   public String name() {
      String name = VfsPaths.baseName(this.fullPath);
      return name.isEmpty() ? "" : name;
   }

   @Override
   public boolean supportsResume() {
      return false;
   }

   @Override
   public File resolveFile(String relativeTarget) throws IOException {
      return this.resolve(this.basePath, relativeTarget);
   }

   @Override
   public File relativeResolveFile(String relativeTarget) throws IOException {
      return this.resolve(this.path(), relativeTarget);
   }

   protected File resolve(String basePath, String relativeTarget) throws IOException {
      String target = VfsPaths.join(basePath, relativeTarget);
      String itemId = resolveId(this.apiConnection, target);
      BasicFileAttributes attributes = attributesOf(this.apiConnection, itemId);
      return new BoxFileEntry(this.apiConnection, basePath, relativeTarget, itemId, attributes);
   }

   @Override
   public BoxFileEntry parent() throws IOException {
      if (VfsPaths.isRoot(this.fullPath)) {
         return null;
      } else {
         String parentPath = VfsPaths.parent(this.fullPath);

         try {
            String itemId = resolveId(this.apiConnection, parentPath);
            return new BoxFileEntry(this.apiConnection, parentPath, "", itemId, attributesOf(this.apiConnection, itemId));
         } catch (Exception e) {
            throw wrap(e);
         }
      }
   }

   @Override
   public void createDirectory() throws IOException {
      BoxFileEntry parent = this.parent();

      try {
         BoxFolder parentFolder = new BoxFolder(this.apiConnection, parent.itemId);
         this.itemId = parentFolder.createFolder(this.name()).getID();
      } catch (Exception e) {
         throw wrap(e);
      }
   }

   @Override
   public BoxFileEntry rename(String newName) throws IOException {
      String parentPath = VfsPaths.parent(this.fullPath);
      if (this.isDirectory()) {
         (new BoxFolder(this.apiConnection, this.itemId)).rename(newName);
         return new BoxFileEntry(this.apiConnection, parentPath, newName, this.itemId, this.attributes);
      } else {
         (new BoxFile(this.apiConnection, this.itemId)).rename(newName);
         return new BoxFileEntry(this.apiConnection, parentPath, newName, this.itemId, this.attributes);
      }
   }

   @Override
   public void delete() throws IOException {
      try {
         if (this.isDirectory()) {
            (new BoxFolder(this.apiConnection, this.itemId)).delete(false);
            return;
         }

         BoxFile boxFile = new BoxFile(this.apiConnection, this.itemId);
         boxFile.delete();
      } catch (Exception e) {
         throw wrap(e);
      }
   }

   @Override
   protected DirectoryStream<File> directoryStream() throws IOException {
      BoxFolder folder = new BoxFolder(this.apiConnection, this.itemId);
      Iterable<BoxItem.Info> children = folder.getChildren(new String[]{strings[9], strings[11], strings[5], strings[1], strings[10]});
      return new EntryDirectoryStream(this, children);
   }

   @Override
   public InputStream inputStream() throws IOException {
      InputStream body;
      try {
         URL fileContentURL = BoxFile.CONTENT_URL_TEMPLATE.build(this.apiConnection.getBaseURL(), new Object[]{this.itemId});
         BoxAPIRequest request = new BoxAPIRequest(this.apiConnection, fileContentURL, strings[12]);
         BoxAPIResponse response = request.send();
         body = response.getBody((ProgressListener)null);
      } catch (Exception e) {
         throw wrap(e);
      }

      return body;
   }

   @Override
   protected InputStream sectionInputStream(long offset, long length) throws IOException {
      try {
         URL fileContentURL = BoxFile.CONTENT_URL_TEMPLATE.build(this.apiConnection.getBaseURL(), new Object[]{this.itemId});
         BoxAPIRequest request = new BoxAPIRequest(this.apiConnection, fileContentURL, strings[6]);

         try {
            if (length > 0L) {
               request.addHeader(strings[3], String.format(strings[8], offset, offset + length));
            } else {
               request.addHeader(strings[0], String.format(strings[13], offset));
            }
         } catch (Exception e) {
            throw translate(e);
         }

         return request.send().getBody((ProgressListener)null);
      } catch (Exception e) {
         throw wrap(e);
      }
   }

   @Override
   protected OutputStream outputStream(long offset, long bufferSize, boolean isAppend, FileTime lastModifiedTime) throws IOException {
      BoxFileEntry parent = this.parent();
      BoxFolder folder = new BoxFolder(this.apiConnection, parent.itemId);
      PipedInputStream outputStreamToInputStreamPipe = new PipedInputStream(65536);
      FileUploadParams progressParams = new FileUploadParams();
      progressParams.setName(this.name());
      progressParams.setContent(outputStreamToInputStreamPipe);
      progressParams.setSize(bufferSize);
      progressParams.setModified(new Date(lastModifiedTime.toMillis()));
      UploadOutputStream out = new UploadOutputStream(this, progressParams, folder, null);
      out.connect(outputStreamToInputStreamPipe);
      Thread uploadThread = new Thread(out);
      uploadThread.setName(String.format(strings[7], this.name()));
      uploadThread.setDaemon(true);
      uploadThread.start();
      return out;
   }

   @Override
   protected void updateLastModifiedTime(FileTime time) throws IOException {
   }

   @Override
   protected boolean supports(Checksum checksum) {
      return false;
   }

   @Override
   protected boolean supportsSectional(Checksum checksum) {
      return false;
   }

   @Override
   protected byte[] checksum(Checksum type) throws Exception {
      throw new IOException(strings[2]);
   }

   @Override
   protected byte[] sectionalChecksum(Checksum checksum, long sectionSize) throws IOException {
      throw new IOException(strings[4]);
   }

   @Override
   protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
      throw new IOException(strings[4]);
   }

   // Hands the exception back unchanged.
   private static Exception translate(Exception exception) {
      return exception;
   }
}
