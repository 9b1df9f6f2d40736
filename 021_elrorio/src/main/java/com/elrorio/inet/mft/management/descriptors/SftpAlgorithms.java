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
        Assert.greater(supportedKexes.length, 0L, string);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers != null ? supportedCiphers : new String[0];
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, string);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs != null ? supportedMacs : new String[0];
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, string);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions != null ? supportedCompressions : new String[0];
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, string);
        this.supportedCompressions = supportedCompressions;
    }
    private static final String string = decodeToString(toXorChars(""));

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '4';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '^';
                case 1 -> '}';
                case 2 -> ']';
                case 3 -> '\u0015';
                default -> '4';
            };
        }
        return new String(obfuscated).intern();
    }
}
