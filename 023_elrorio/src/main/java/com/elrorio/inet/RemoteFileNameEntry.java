package com.elrorio.inet;

import com.elrorio.inet.file.FileName;
import com.elrorio.inet.transport.AuthException;
import com.elrorio.util.Assert;

public class RemoteFileNameEntry
    extends RenamableEntry {

  // constructors ---------------------------------------------------------------------------------

  public RemoteFileNameEntry(String fileName, RemoteDirectory directory) {
    super(fileName, directory);
  }

  public RemoteFileNameEntry(RemoteFileNameEntry source, String newFileName,
                             RemoteDirectory directory) {
    super(source, newFileName, directory);
  }

  protected RemoteFileNameEntry(RemoteFileNameEntry source, String newFileName,
                                FileAttributes newAttributes, RemoteDirectory directory) {
    super(source, newFileName, newAttributes, directory);
  }

  // public ---------------------------------------------------------------------------------------

  /**
   * Looks up the file name entry for this entry's path.
   *
   * @return A file name.
   */
  @Override
  public FileName getValue() throws AuthException {
    String absolutePath = (
        (RemoteDirectory) directory).getPath(name);
    return directory.getEntry(absolutePath);
  }

  /**
   * Sets a new file name unless this entry is read-only.
   *
   * @param value New value of the file name.
   */
  public void setValue(String value) throws AuthException {
    Assert.notNull(value);
    if (isReadOnly()) {
      return;
    }
    (
        (RemoteDirectory) directory).setFileName(name, value);
    markChanged();
  }

}
