package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SftpAlgorithms implements Configuration {

    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;

    //@formatter:off
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    //@formatter:on

    public SftpAlgorithms(String[] theSupportedKexes, String[] theSupportedCiphers,
                          String[] theSupportedMacs, String[] theSupportedCompressions) {
        setSupportedKexes(theSupportedKexes);
        setSupportedCiphers(theSupportedCiphers);
        setSupportedMacs(theSupportedMacs);
        setSupportedCompressions(theSupportedCompressions);
    }

    public SftpAlgorithms(SftpAlgorithms theClone) {
        this(theClone.getSupportedKexes(), theClone.getSupportedCiphers(),
                theClone.getSupportedMacs(), theClone.getSupportedCompressions());
    }

    public SftpAlgorithms() {
        this(new String[0], new String[0], new String[0], new String[0]);
    }

    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    public void setSupportedKexes(String[] theSupportedKexes) {
        Assert.notNull(theSupportedKexes);

        supportedKexes = theSupportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] theSupportedCiphers) {
        Assert.notNull(theSupportedCiphers);

        supportedCiphers = theSupportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] theSupportedMacs) {
        Assert.notNull(theSupportedMacs);

        supportedMacs = theSupportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] theSupportedCompressions) {
        Assert.notNull(theSupportedCompressions);

        supportedCompressions = theSupportedCompressions;
    }

    @Override
    public String toString() {
        //@formatter:off
        return messages[1] + 
                ArrayTools.toString(supportedKexes) + 
                messages[3] + 
                ArrayTools.toString(supportedCiphers) + 
                messages[2] + 
                ArrayTools.toString(supportedMacs) + 
                messages[0] + 
                ArrayTools.toString(supportedCompressions) + 
                '}';
        //@formatter:on
    }

    // Converts the encoded text to chars, adjusting single-character input.
    private static char[] toChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-byte XOR key.
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x1F);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x5E);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x21);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x69);
            }
        }
        return new String(chars).intern();
    }
}
