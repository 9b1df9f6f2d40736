package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.ChecksumAlgorithm;

class ChecksumAlgorithmMap {

    static final int[] ordinalMap;

    static {
        ordinalMap = new int[ChecksumAlgorithm.values().length];
        try {
            ordinalMap[ChecksumAlgorithm.CRC32.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ChecksumAlgorithm.MD5.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ChecksumAlgorithm.SHA1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

}
