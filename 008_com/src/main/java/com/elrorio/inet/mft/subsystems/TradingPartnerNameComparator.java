package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;

import java.util.Comparator;

class TradingPartnerNameComparator implements Comparator<TradingPartner> {
  public int compare(TradingPartner tp1, TradingPartner tp2) {
    return tp1.getName().compareTo(tp2.getName());
  }
}
