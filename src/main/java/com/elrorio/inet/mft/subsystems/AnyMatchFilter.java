package com.elrorio.inet.mft.subsystems;

import java.util.Collection;

public class AnyMatchFilter implements InfoMatcher {

  private final Collection<InfoMatcher> delegates;

  public AnyMatchFilter(Collection<InfoMatcher> delegates) {
    this.delegates = delegates;
  }

  @Override
  public boolean matches(OftpMessageInfo info, String destination, boolean authenticated) {
    for(InfoMatcher each: delegates) {
      if(each.matches(info, destination, authenticated)) {
        return true;
      }
    }
    return false;
  }
}
