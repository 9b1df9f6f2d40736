package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class SftpAlgorithms implements Configuration {
    
    private String[] supportedKexes;
    
    private String[] supportedCiphers;
    
    private String[] supportedMacs;
    
    private String[] supportedCompressions;
    
    private static final String string = decodeString(toXorChars(""));

    public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
    }
    
    public SftpAlgorithms(SftpAlgorithms configuration) {
        this(
            configuration.getSupportedKexes(), 
            configuration.getSupportedCiphers(), 
            configuration.getSupportedMacs(), 
            configuration.getSupportedCompressions()
        );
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
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7a;
        
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 122;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
        }
        
        return new String(str).intern();
    }    

}
