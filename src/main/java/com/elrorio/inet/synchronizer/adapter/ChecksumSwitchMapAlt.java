package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

class ChecksumSwitchMapAlt {

  static final int[] checksumOrdinals;

  static {
    checksumOrdinals = new int[File.Checksum.values()
                                   .length];
    try {
      checksumOrdinals[File.Checksum.CRC32.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      checksumOrdinals[File.Checksum.MD5.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      checksumOrdinals[File.Checksum.SHA1.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
