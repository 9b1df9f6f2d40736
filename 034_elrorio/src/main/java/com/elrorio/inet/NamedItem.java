package com.elrorio.inet;

import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.file.FileNode;
import com.elrorio.util.Assert;

public class NamedItem extends ChildNode {

   public NamedItem(String path, RemoteFileSystem fileSystem) {
      super(path, fileSystem);
   }

   public NamedItem(NamedItem path, String s, RemoteFileSystem con) {
      super(path, s, con);
   }

   protected NamedItem(NamedItem path, String s, ConnectionState state, RemoteFileSystem fileSystem) {
      super(path, s, state, fileSystem);
   }

   @Override
   public FileNode resolve() throws RenameException {
      String target = ((RemoteFileSystem) this.fileSystem).readLink(this.path);
      return this.fileSystem.getFile(target);
   }

   public void setTarget(String target) throws RenameException {
      Assert.notNull(target);
      if (exists())
         return;
      ((RemoteFileSystem) this.fileSystem).createLink(this.path, target);
      refresh();
   }

}
