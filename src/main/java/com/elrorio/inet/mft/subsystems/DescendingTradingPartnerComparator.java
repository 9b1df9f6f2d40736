package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class DescendingTradingPartnerComparator implements Comparator<OftpMessageInfo> {
  DescendingTradingPartnerComparator(OftpMessageManager store) {
    this.store = store;
  }

  @Override
  public int compare(OftpMessageInfo o1, OftpMessageInfo o2) {
    return o2.getTradingPartner().compareTo(o1.getTradingPartner());
  }
  final OftpMessageManager store;
}
