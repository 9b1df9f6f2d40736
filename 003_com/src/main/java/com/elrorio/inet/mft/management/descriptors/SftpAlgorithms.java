package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class SftpAlgorithms implements Configuration {

    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;

    public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
    }

    public SftpAlgorithms(SftpAlgorithms algorithms) {
        this(algorithms.getSupportedKexes(), algorithms.getSupportedCiphers(), algorithms.getSupportedMacs(), algorithms.getSupportedCompressions());
    }

    public SftpAlgorithms() {
    }

    public String[] getSupportedKexes() {
        return supportedKexes != null ? supportedKexes : new String[0];
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, TEXT);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers != null ? supportedCiphers : new String[0];
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, TEXT);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs != null ? supportedMacs : new String[0];
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, TEXT);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions != null ? supportedCompressions : new String[0];
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, TEXT);
        this.supportedCompressions = supportedCompressions;
    }

    private static final String TEXT = decodeString(prepareChars(""));

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x74;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x38;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x47;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x61;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x38;
                    break;
                }
                default: {
                    chars[i] ^= 0x74;
                }
            }
        }
        return new String(chars).intern();
    }
}
