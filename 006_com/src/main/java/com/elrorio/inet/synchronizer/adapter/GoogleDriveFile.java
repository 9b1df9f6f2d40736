package com.elrorio.inet.synchronizer.adapter;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleDriveFile
  extends File
{
  private static final String FOLDER_MIME_TYPE;
  final Drive drive;
  final String absolutePath;
  final String relativeName;
  private final String fullPath;
  String fileId;
  private static final String[] STRINGS;
  
  // Decodes the string table from length-prefixed, XOR-masked segments.
  static
  {
    String[] strings = new String[16];
    int count = 0;
    String[] blobs = { "", "" };
    char[] firstLengths = { '\u0018', '\r' };
    int[] keys = { 15, 43 };
    for (int blob = 0; blob < blobs.length; blob++) {
      String data = blobs[blob];
      int dataLength = data.length();
      int segmentLength = firstLengths[blob];
      int position = -1;
      while (true) {
        position++;
        char[] chars = data.substring(position, position + segmentLength).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 116;
              break;
            case 1:
              mask = 61;
              break;
            case 2:
              mask = 76;
              break;
            case 3:
              mask = 97;
              break;
            case 4:
              mask = 97;
              break;
            case 5:
              mask = 109;
              break;
            default:
              mask = 77;
              break;
          }
          chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask));
          index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        position += segmentLength;
        if (position >= dataLength) {
          break;
        }
        segmentLength = data.charAt(position);
      }
    }
    STRINGS = strings;
    FOLDER_MIME_TYPE = STRINGS[2];
  }
  
  public static GoogleDriveFile fromPath(Drive drive, String path) throws Exception
  {
    String fileId = lookupFileId(drive, path);
    BasicFileAttributes attributes = fetchAttributes(drive, fileId);
    return new GoogleDriveFile(drive, path, "", fileId, attributes);
  }
  
  private static BasicFileAttributes fetchAttributes(Drive drive, String fileId) {
    if (fileId == null) return File.Attributes.NULL;
    if (STRINGS[13].equals(fileId))
      return File.Attributes.attributesFor(File.Type.DIRECTORY, 0L, 0L);
    try {
      com.google.api.services.drive.model.File file = (com.google.api.services.drive.model.File)drive.files().get(fileId)
        .setFields(STRINGS[8])
        .execute();
      File.Type type = STRINGS[5].equals(file.getMimeType()) ? File.Type.DIRECTORY : File.Type.REGULAR;
      long lastModified = file.getModifiedTime() != null ? file.getModifiedTime().getValue() : 0L;
      long length = file.getSize() != null ? file.getSize().longValue() : 0L;
      return File.Attributes.attributesFor(type, lastModified, length);
    } catch (Exception e) {}
    
    return File.Attributes.NULL;
  }
  
  private static String lookupFileId(Drive drive, String path)
    throws IOException
  {
    try
    {
      if (VfsPaths.isRoot(path)) return STRINGS[15];
      String[] segments = PathUtils.segments(path);
      String parentId = null;
      
      for (String segment : segments) {
        FileList result = (FileList)drive.files().list()
          .setQ(String.format(STRINGS[14], new Object[] { segment, parentId != null ? String.format(STRINGS[9], new Object[] { parentId }) : "" }))
          .setFields(STRINGS[0])
          .setPageToken(null)
          .execute();
        
        List<com.google.api.services.drive.model.File> files = result.getFiles();
        if ((files == null) || (files.isEmpty())) { return null;
        }
        parentId = ((com.google.api.services.drive.model.File)files.get(0)).getId();
      }
      
      return parentId;
    } catch (Exception e) {
      throw wrap(e); }
  }
  
  public GoogleDriveFile(Drive drive, String path, String relativeName, String fileId, BasicFileAttributes attr)
  {
    super(attr);
    
    Parameters.assertNotNull(drive);
    this.drive = drive;
    
    Parameters.assertNotNull(path);
    absolutePath = PathUtils.resolve(PathUtils.getRoot(), path);
    
    Parameters.assertNotNull(relativeName);
    this.relativeName = relativeName;
    
    fullPath = PathUtils.resolve(absolutePath, this.relativeName);
    this.fileId = fileId;
  }
  
  @Override
  public void close()
  {
  }
  
  @Override
  public String path()
  {
    return !fullPath.isEmpty() ? fullPath : "";
  }
  
  @Override
  public String relativePath() {
    return relativeName;
  }
  
  @Override
  public String name()
  {
    String fileName = PathUtils.getFileName(fullPath);
    
    return !fileName.isEmpty() ? fileName : "";
  }
  
  @Override
  public boolean supportsResume()
  {
    return false;
  }
  
  @Override
  public File resolveFile(String destPath)
    throws IOException
  {
    return resolveChild(absolutePath, destPath);
  }
  
  @Override
  public File relativeResolveFile(String destRelativePath)
    throws IOException
  {
    return resolveChild(path(), destRelativePath);
  }
  
  @Override
  public String resolveRelativePath(String destRelativePath)
  {
    return PathUtils.resolve(path(), destRelativePath);
  }
  
  @Override
  public GoogleDriveFile parent()
    throws IOException
  {
    if (VfsPaths.isRoot(fullPath)) return null;
    String parentPath = PathUtils.normalize(fullPath);
    String parentFileId = lookupFileId(drive, parentPath);
    return new GoogleDriveFile(drive, parentPath, "", parentFileId, fetchAttributes(drive, parentFileId));
  }
  
  @Override
  public void createDirectory()
    throws IOException
  {
    GoogleDriveFile parent = parent();
    try {
      com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
        .setName(name())
        .setMimeType(STRINGS[2])
        .setParents(Collections.singletonList(parent.fileId));
      
      com.google.api.services.drive.model.File createdFolder = (com.google.api.services.drive.model.File)drive.files().create(metadata)
        .setFields(STRINGS[3]).execute();
      
      fileId = createdFolder.getId();
    } catch (Exception e) {
      throw wrap(e); }
  }
  
  @Override
  public GoogleDriveFile rename(String newName)
    throws IOException
  {
    GoogleDriveFile parent = parent();
    
    if (isDirectory()) {
      GoogleDriveFile destination = (GoogleDriveFile)parent.relativeResolveDirectory(newName);
      destination.createDirectory();
      
      moveContentsTo(destination);
      
      delete();
      return destination;
    }
    
    GoogleDriveFile destination = (GoogleDriveFile)parent.relativeResolveFile(newName);
    GoogleDriveFile destinationParent = destination.parent();
    
    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
    fileMetadata.setName(destination.name());
    
    String previousParents = String.join("", ((com.google.api.services.drive.model.File)drive.files().get(fileId).setFields(STRINGS[6]).execute())
      .getParents());
    
    drive.files().update(fileId, fileMetadata)
      .setRemoveParents(previousParents)
      .setAddParents(destinationParent.fileId)
      .execute();
    
    return new GoogleDriveFile(drive, destination.absolutePath, destination.relativeName, fileId, attributes);
  }
  
  @Override
  public void delete()
    throws IOException
  {
    drive.files().delete(fileId).execute();
  }
  
  @Override
  public InputStream inputStream()
    throws IOException
  {
    return drive.files().get(fileId).executeMediaAsInputStream();
  }
  
  @Override
  public DirectoryStream<File> directoryStream()
    throws IOException
  {
    java.util.List<com.google.api.services.drive.model.File> files = new ArrayList();
    

    Drive.Files.List request = drive.files().list().setQ(String.format(STRINGS[11], new Object[] { fileId })).setFields(STRINGS[7]);
    
    do
    {
      FileList children = (FileList)request.execute();
      java.util.List<com.google.api.services.drive.model.File> chunk = children.getFiles();
      
      if (chunk != null) {
        files.addAll(chunk);
        request.setPageToken(children.getNextPageToken());
      } }
    while ((request.getPageToken() != null) && (request.getPageToken().length() > 0));
    
    return new ListDirectoryStream(this, files);
  }
  
  @Override
  protected InputStream sectionInputStream(long offset, long length)
    throws IOException
  {
    InputStream stream = inputStream();
    StreamUtils.skip(stream, offset);
    return new LimitedInputStream(stream, length, true);
  }
  
  @Override
  public OutputStream outputStream(long offset, long length, boolean open, FileTime lastModifiedTime)
    throws IOException
  {
    GoogleDriveFile parent = parent();
    

    PipedInputStream pipedInputStream = new PipedInputStream(65536);
    
    InputStreamContent mediaContent = new InputStreamContent(STRINGS[1], pipedInputStream);
    

    DriveUploadStream out = new DriveUploadStream(this, parent, mediaContent, lastModifiedTime, null);
    
    out.connect(pipedInputStream);
    
    Thread uploadThread = new Thread(out);
    uploadThread.setName(String.format(STRINGS[12], new Object[] { name() }));
    uploadThread.setDaemon(true);
    uploadThread.start();
    
    return out;
  }
  
  @Override
  protected void updateLastModifiedTime(FileTime time) throws IOException {}
  
  @Override
  protected boolean supports(File.Checksum checksum)
  {
    return false;
  }
  
  @Override
  protected boolean supportsSectional(File.Checksum checksum)
  {
    return false;
  }
  
  @Override
  protected byte[] checksum(File.Checksum checksum)
    throws Exception
  {
    throw new IOException(STRINGS[4]);
  }
  
  @Override
  protected byte[] sectionalChecksum(File.Checksum checksum, long sectionSize)
    throws IOException
  {
    throw new IOException(STRINGS[4]);
  }
  
  @Override
  protected byte[] sectionChecksum(File.Checksum checksum, long sectionSize, long sectionNumber)
    throws IOException
  {
    throw new IOException(STRINGS[10]);
  }
  
  @Override
  protected void updateAttributes()
  {
    BasicFileAttributes attributes = fetchAttributes(drive, fileId);
    if (attributes != File.Attributes.NULL) { this.attributes = attributes;
    }
  }
  
  protected File resolveChild(String parentPath, String childRelativePath)
    throws IOException
  {
    String childPath = PathUtils.resolve(parentPath, childRelativePath);
    String childFileId = lookupFileId(drive, childPath);
    BasicFileAttributes childAttr = fetchAttributes(drive, childFileId);
    return new GoogleDriveFile(drive, parentPath, childRelativePath, childFileId, childAttr);
  }
  
  protected void moveContentsTo(File destinationDir)
    throws IOException
  {
    DirectoryStream<File> contents = directoryStream();Throwable primaryFailure = null;
    try {
      for (File content : contents) {
        File destination = content.isDirectory() ? destinationDir.relativeResolveDirectory(content.name()) : destinationDir.relativeResolveFile(content.name());
        
        content.rename(destination.path());
      }
    }
    catch (Throwable failure)
    {
      primaryFailure = failure;throw failure;
    }
    finally {
      if (contents != null) { if (primaryFailure != null) try { contents.close();
          } catch (Throwable closeFailure) { primaryFailure.addSuppressed(closeFailure);
          } else
          contents.close();
      }
    }
  }
}
