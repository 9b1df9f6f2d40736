package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AbstractVirtualFile;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfo$Filter;
import com.elrorio.util.FileInfo$NullFilter;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable$VisitorException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourcePool;
import com.elrorio.util.resources.ResourcePool$AllocationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public final class RemoteVirtualFile extends AbstractVirtualFile<FileVisitor> {

  private final ResourceDescriptor resourceDescriptor;
  private final ResourcePool resourcePool;
  private final String remotePath;
  private Boolean directoryCache;

  public RemoteVirtualFile(VirtualRemoteFileDescriptor descriptor, ResourceDescriptor resourceDescriptor, ResourcePool pool, String remotePath) {
    super(descriptor);
    Assert.notNull(resourceDescriptor);
    this.resourceDescriptor = resourceDescriptor;
    Assert.notNull(pool);
    resourcePool = pool;
    Assert.notNull(remotePath);
    this.remotePath = remotePath;
  }

  public Object accept(FileVisitor visitor) throws Visitable$VisitorException {
    return visitor.visit(this);
  }

  public VirtualFile resolveChild(String name) {
    String rpath = VfsPaths.resolve(path,name);
    if(path.equals(rpath))
      return this;

    VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
    descriptor.setPath(rpath);
    descriptor.setAccessPermissions(accessPermissions);
    descriptor.setSecured(secured);
    descriptor.setDenied(denied);
    descriptor.setIndexable(indexable);
    String addition = rpath.substring(path.length());
    String nremotePath = remotePath + (addition.startsWith("") ? "" : "") + addition;

    return new RemoteVirtualFile(
        descriptor,
        resourceDescriptor,
        resourcePool,
        nremotePath
    );
  }

  public boolean isAccessible() {
    if(remotePath.equals(""))
      return true;
    FileTransferResource resource=null;
    try{
      try{
        resource=allocateTransfer();
        resource.getTransfer().getFileTimestamp(remotePath).getTime();
        return true;
      }catch(FileTransferException e){
        try{
          getDirListing2(resource);
          return true;
        }catch(Exception x){
        }
      }catch(Throwable e){
        return false;
      }

      return false;
    }finally{
      releaseTransfer(resource);
    }
  }

  public boolean checkIsDirectory() {
    if(remotePath.equals(""))
      return true;
    if(directoryCache!=null)
      return directoryCache;

    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      String workDir = resource.getTransfer().getDir();
      try{
        resource.getTransfer().setDir(remotePath);
        directoryCache = true;
        return true;
      }catch(FileTransferException e){
        directoryCache = false;
        return false;
      }finally{
        resource.getTransfer().setDir(workDir);
      }
    }catch(Exception e){
      closeTransfer(resource);
    }finally{
      releaseTransfer(resource);
    }

    directoryCache = false;
    return false;
  }

  public long getRemoteSize() {
    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      return resource.getTransfer().getFilesize(remotePath);
    }catch(Exception e){
      return 0;
    }finally{
      releaseTransfer(resource);
    }
  }

  public long getRemoteTimestamp() {
    if(remotePath.equals(""))
      return System.currentTimeMillis();
    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      return resource.getTransfer().getFileTimestamp(remotePath).getTime();
    }catch(Exception e){
      return System.currentTimeMillis();
    }finally{
      releaseTransfer(resource);
    }
  }

  public void setRemoteTimestamp(long timestamp) throws IOException {
    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      resource.getTransfer().setFileTimestamp(remotePath,new Date(timestamp));
    }catch(Exception e){
      throw IOTools.ioException(e);
    }finally{
      releaseTransfer(resource);
    }
  }

  public VirtualFile createFile(String name) throws IOException {
    boolean debug=FileTransferResource.debugEnabled;
    FileTransferResource resource=null;
    RemoteVirtualFile created;
    try{
      InputStream input = new ByteArrayInputStream(new byte[0]);
      resource=allocateTransfer();
      String dir = resource.getTransfer().getDir();
      resource.getTransfer().setDir(remotePath);
      String uname = resource.getTransfer().uploadUnique(input,name);
      resource.getTransfer().setDir(dir);
      VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
      descriptor.setPath(VfsPaths.resolve(this.path,uname));

      descriptor.setAccessPermissions(new AccessPermissions(accessPermissions));
      descriptor.setSecured(secured);
      descriptor.setDenied(denied);
      descriptor.setIndexable(this.indexable);
      String nRemotePath = remotePath+""+uname;
      created = new RemoteVirtualFile(descriptor,resourceDescriptor,resourcePool,nRemotePath);
    }catch(Exception e){
      closeTransfer(resource);
      throw IOTools.ioException(e);
    }finally{
      releaseTransfer(resource);
    }
    if(debug)
      AbstractEvent.runtimeMode++;
    return created;
  }

  public void deleteRemote(boolean recursive) throws IOException {
    FileTransferResource resource=null;
    boolean isDirectory = checkIsDirectory();
    if (isDirectory && !accessPermissions.isDirectoryDeletionAllowed()
            ||
        !isDirectory && !accessPermissions.isFileDeletionAllowed()) {
      throw new SecurityException();
    }
    try{
      resource=allocateTransfer();
      if(isDirectory){
        resource.getTransfer().deleteDir(remotePath, recursive);
        if(FileTransferResource.debugEnabled)
          resource.getTransfer().deleteFile(remotePath);
      }else
        resource.getTransfer().deleteFile(remotePath);
      directoryCache = false;
    }catch(Exception e){
      throw IOTools.ioException(e);
    }finally{
      releaseTransfer(resource);
    }
  }

  public void createDirectory() throws IOException {
    if (!accessPermissions.isDirectoryMakingAllowed()) {
      throw new SecurityException();
    }

    FileTransferResource resource = null;
    try {
      resource = allocateTransfer();
      resource.getTransfer().makeDir(remotePath);
      directoryCache = true;
    } catch (Exception e) {
      throw IOTools.ioException(e);
    } finally {
      releaseTransfer(resource);
    }
  }

  public void moveTo(VirtualFile file) throws IOException {
    if(!(file instanceof RemoteVirtualFile))
      throw new IOException(messages[3]);
    RemoteVirtualFile destination = (RemoteVirtualFile)file;

    ResourceDescriptor descriptor = destination.getResourceDescriptor();
    if(!descriptor.equals(resourceDescriptor))
      throw new IOException(messages[2]);
    if(remotePath.equals(destination.remotePath))
      return;

    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      resource.getTransfer().renameFile(remotePath,destination.remotePath);
    }catch(Exception e){
      throw IOTools.ioException(e);
    }finally{
      releaseTransfer(resource);
    }
  }

  public FileInfo[] listRemoteFiles() throws IOException {
    return listRemoteFiles(new FileInfo$NullFilter());
  }

  public FileInfo[] listRemoteFiles(FileInfo$Filter filter) throws IOException {
    boolean debug = FileTransferResource.debugEnabled;
    if (!checkIsDirectory()) {
      throw new IOException(messages[1]);
    }
    FileTransferResource ftr = null;
    final FileInfo[] fileInfoArray;
    try {
      ftr = allocateTransfer();
      List<FileInfo> list = CollectionTools.newLinkedList();
      Enumeration dirListing = this.getDirListing2(ftr);
      while (dirListing.hasMoreElements()) {
        final FileTransferRemoteFile fileTransferRemoteFile = (FileTransferRemoteFile) dirListing.nextElement();
        if (this.isListable(fileTransferRemoteFile)) {
          final FileInfo fileInfo = this.toFileInfo(fileTransferRemoteFile);
          if (filter.accepts(fileInfo)) {
            list.add(fileInfo);
          }
        }
        if (debug) {
          break;
        }
      }
      fileInfoArray = list.toArray(new FileInfo[list.size()]);
    } catch (Exception ex) {
      throw IOTools.ioException(ex);
    } finally {
      this.releaseTransfer(ftr);
    }
    if (AbstractEvent.runtimeMode != 0) {
      FileTransferResource.debugEnabled = !debug;
    }
    return fileInfoArray;
  }

  public InputStream openReadStream(long position) throws IOException {
    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      return new RemoteInputStream(resource,remotePath,position,resourcePool);
    }catch(Exception e){
      closeTransfer(resource);
      throw IOTools.ioException(e);
    }
  }

  public OutputStream openWriteStream(long position) throws IOException {
    FileTransferResource resource=null;
    try{
      resource=allocateTransfer();
      return new RemoteOutputStream(resource,remotePath,position,resourcePool);
    }catch(Exception e){
      closeTransfer(resource);
      throw IOTools.ioException(e);
    }
  }

  public FileInfo getFileInfo() {
    boolean isDirectory = checkIsDirectory();
    return new FileInfo(
        getName(),
        isDirectory ? 'd' : '-',
        isDirectory ? 3 : 1,
        isDirectory ? 0 : getRemoteSize(),
        "",
        "",
        getRemoteTimestamp(),
        true,
        true,
        true
        );
  }

  public ResourceDescriptor getResourceDescriptor(){
    return resourceDescriptor;
  }

  private FileTransferResource allocateTransfer() throws ResourcePool$AllocationException{
    return (FileTransferResource)resourcePool.allocate(resourceDescriptor);
  }

  private void releaseTransfer(FileTransferResource transfer){
    if(transfer!=null)
      resourcePool.release(transfer);
  }

  private void closeTransfer(FileTransferResource transfer){
    if(transfer!=null)
      transfer.close();
  }

  private Enumeration getDirListing2(FileTransferResource resource) throws FileTransferException {
    FileTransfer transfer = resource.getTransfer();

    String workDir = null;
    if(!remotePath.equals("")){
      workDir = transfer.getDir();
      transfer.setDir(remotePath);
    }
    try{
      return resource.getTransfer().getDirListing();
    }catch(Throwable e){
      throw new FileTransferException(e.toString());
    }finally{
      if(workDir!=null)
        transfer.setDir(workDir);
    }
  }

  private boolean isListable(FileTransferRemoteFile file) {
    return
        file.getFilename() != null&&
            !file.getFilename().equals(messages[0]) &&
                !file.getFilename().equals("");
  }

  private FileInfo toFileInfo(FileTransferRemoteFile file) {
    FileInfo info = new FileInfo();
    info.setName(file.getFilename());
    info.setLength(file.getFilesize());
    info.setType(file.isDirectory() ? 'd' : '-');
    info.setModificationTime(file.getFileDate().getTime());
    info.setReadable(file.isReadable());
    info.setWritable(file.isWritable());
    return info;
  }

  private static final String[] messages = {
      decodeChars ( toXorChars ( "" ) ),
      decodeChars ( toXorChars ( "" ) ),
      decodeChars ( toXorChars ( "" ) ),
      decodeChars ( toXorChars ( "" ) )
  };

  /**
   * Obfuscation Runtime Method
   * @return char array
   */
  private static char[] toXorChars(String input) {
    final char[] chars = input.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x14;
    }

    return chars;
  }

  /**
   * De-obfuscation Runtime Method
   * @return String
   */
  private static String decodeChars(final char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      final char c = chars[i];
      int j = ( i % 5 );
      switch ( j ) {
        case 0:
          j = 0x5b ;
          break ;
        case 1:
          j = 0x40 ;
          break ;
        case 2:
          j = 0x2b ;
          break ;
        case 3:
          j = 0x59 ;
          break ;
        default:
          j = 0x14 ;
          break ;
      }
      chars[i] = (char) (c ^ j);
    }

    return new String(chars).intern();
  }

}
