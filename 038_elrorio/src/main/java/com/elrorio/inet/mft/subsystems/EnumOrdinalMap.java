package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.SecurityLevel;

class EnumOrdinalMap {

    static final int[] statusOrdinals;
    static final int[] protocolOrdinals;
    static final int[] cipherSuiteOrdinals;
    static final int[] compressionOrdinals;

    static final int[] envelopeOrdinals = new int[EnvelopingFormat.values().length];

    static {
        try {
            envelopeOrdinals[EnvelopingFormat.CMS_ENVELOPE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        compressionOrdinals = new int[CompressionAlgorithm.values().length];
        try {
            compressionOrdinals[CompressionAlgorithm.ZLIB.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        cipherSuiteOrdinals = new int[CipherSuite.values().length];
        try {
            cipherSuiteOrdinals[CipherSuite.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cipherSuiteOrdinals[CipherSuite.AES_256_CBC_RSA_PKCS1_15_SHA1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        protocolOrdinals = new int[SecurityLevel.values().length];
        try {
            protocolOrdinals[SecurityLevel.ENCRYPTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[SecurityLevel.SIGNED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            protocolOrdinals[SecurityLevel.ENCRYPTED_AND_SIGNED.ordinal()] = 3;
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
