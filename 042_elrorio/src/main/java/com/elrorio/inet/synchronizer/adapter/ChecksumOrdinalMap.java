package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

class ChecksumOrdinalMap {
    static final int[] ordinals = new int[File.Checksum.values().length];
    static {
        try {
            ordinals[File.Checksum.CRC32.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[File.Checksum.MD5.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[File.Checksum.SHA1.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
