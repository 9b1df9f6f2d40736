package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.EncryptionLevel;
import com.elrorio.inet.EnvelopeMode;

class OftpEnumMaps {

    static final int[] compressionMap;
    static final int[] cipherSuiteMap;
    static final int[] envelopingFormatMap;
    static final int[] messageStatusMap;
    static final int[] securityLevelMap;

    static {
        envelopingFormatMap = new int[EnvelopeMode.values().length];
        try {
            envelopingFormatMap[EnvelopeMode.CMS_ENVELOPE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        compressionMap = new int[CompressionMode.values().length];
        try {
            compressionMap[CompressionMode.ZLIB.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        cipherSuiteMap = new int[CipherSuiteSelection.values().length];
        try {
            cipherSuiteMap[CipherSuiteSelection.TRIPLE_DES_RSA_SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cipherSuiteMap[CipherSuiteSelection.AES_RSA_SHA1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        securityLevelMap = new int[EncryptionLevel.values().length];
        try {
            securityLevelMap[EncryptionLevel.ENCRYPTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            securityLevelMap[EncryptionLevel.SIGNED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            securityLevelMap[EncryptionLevel.ENCRYPTED_AND_SIGNED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        messageStatusMap = new int[MessageStatus.values().length];
        try {
            messageStatusMap[MessageStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageStatusMap[MessageStatus.FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
