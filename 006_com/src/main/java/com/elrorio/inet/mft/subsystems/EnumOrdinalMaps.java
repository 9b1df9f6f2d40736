package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.SecurityLevel;

class EnumOrdinalMaps {
    static final int[] securityModeOrdinals;
    static final int[] statusOrdinals;
    static final int[] cipherSuiteOrdinals;
    static final int[] compressionOrdinals;
    static final int[] envelopeOrdinals = new int[com.elrorio.inet.EnvelopingFormat.values().length];

    static {
        try {
            envelopeOrdinals[com.elrorio.inet.EnvelopingFormat.CMS_ENVELOPE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        compressionOrdinals = new int[com.elrorio.inet.TransferControl.values().length];
        try {
            compressionOrdinals[com.elrorio.inet.TransferControl.ZLIB.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        cipherSuiteOrdinals = new int[com.elrorio.inet.ProgressMonitor.values().length];
        try {
            cipherSuiteOrdinals[com.elrorio.inet.ProgressMonitor.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cipherSuiteOrdinals[com.elrorio.inet.ProgressMonitor.AES_256_CBC_RSA_PKCS1_15_SHA1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        securityModeOrdinals = new int[SecurityLevel.values().length];
        try {
            securityModeOrdinals[SecurityLevel.ENCRYPTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            securityModeOrdinals[SecurityLevel.SIGNED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            securityModeOrdinals[SecurityLevel.ENCRYPTED_AND_SIGNED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        statusOrdinals = new int[MessageStatus.values().length];
        try {
            statusOrdinals[MessageStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusOrdinals[MessageStatus.FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
