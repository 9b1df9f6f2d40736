package com.elrorio.ftpapplet;

import java.io.File;

public class FileFlag
{
  private File file = null;
  private boolean directory = false;

  public FileFlag( File f, boolean dir )
  {
    file = f;
    directory = dir;
  }

  /**
   * @return Returns whether this is a directory.
   */
  public boolean isDirectory()
  {
    return directory;
  }

  /**
   * @return Returns the file.
   */
  public File getFile()
  {
    return file;
  }
}
