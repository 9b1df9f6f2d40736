package com.elrorio.inet;

class AllowAllChecker implements AccessChecker 
{
  @Override
  public boolean check(String remoteUser, String url)
  {
    return true;
  }
}
