package com.elrorio.inet.mft.subsystems;

import java.util.Collection;

public class CompositeMessageFilter implements OftpMessageFilter {

  private final Collection<OftpMessageFilter> filters;

  public CompositeMessageFilter(Collection<OftpMessageFilter> filters) {
    this.filters = filters;
  }

  @Override
  public boolean accept(OftpMessageInfo requestRecord, String originator, boolean fileExists) {
    for (OftpMessageFilter filter : filters) {
      if (filter.accept(requestRecord, originator, fileExists)) {
        return true;
      }
    }
    return false;
  }
}
