package com.elrorio.ftpapplet;

public class NamedFlag
{
  private String name = null;
  private boolean directory = false;

  public NamedFlag( String name, boolean directory )
  {
    this.name = name;
    this.directory = directory;
  }

  public String getName()
  {
    return name;
  }

  public boolean isDirectory()
  {
    return directory;
  }

}
