package com.elrorio.ftpapplet;

public class NamedToggle
{
  private String name;
  private boolean active;

  public NamedToggle(String nm, boolean state)
  {
    name = nm;
    active = state;
  }

  public String getName()
  {
    return name;
  }

  public boolean getActive()
  {
    return active;
  }
}
