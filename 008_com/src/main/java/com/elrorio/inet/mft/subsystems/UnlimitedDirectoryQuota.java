package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryQuota;

public class UnlimitedDirectoryQuota extends DirectoryQuota
{

  public boolean isExceeded()
  {
    return false;
  }
}
