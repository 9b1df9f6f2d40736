package com.elrorio.inet.ftp;

import com.elrorio.util.collections.BinaryCriterion;

class CipherSuiteMatcher implements BinaryCriterion
{
  final SecureCommandHandler owner;

  CipherSuiteMatcher(SecureCommandHandler owner)
  {
    this.owner = owner;
  }

  // ************************************************** BinaryCriterion methods
  public boolean accepts(Object lo, Object ro)
  {
    return lo.toString().equalsIgnoreCase(ro.toString());
  }
}
