package com.elrorio.inet.loadbalancer;

import com.elrorio.util.SuppressObfuscation;

/**
 * Provides host IP address information about FTP server behind the firewall/NAT
 */
@SuppressObfuscation
public class FtpPassiveIp {

    private String outerIp;
    private String innerIpMask;


    public FtpPassiveIp(String outerIp, String innerIpMask) {
        this.outerIp = outerIp;
        this.innerIpMask = innerIpMask;
    }

    public FtpPassiveIp(FtpPassiveIp passiveIp) {
        this(passiveIp.outerIp, passiveIp.innerIpMask);
    }

    public FtpPassiveIp() {
    }

    public String getOuterIp() {
        return outerIp;
    }

    public void setOuterIp(String outerIp) {
        this.outerIp = outerIp;
    }

    public String getInnerIpMask() {
        return innerIpMask;
    }

    public void setInnerIpMask(String innerIpMask) {
        this.innerIpMask = innerIpMask;
    }

    public boolean isInnerIp(String ip) {
        return innerIpMask != null && ip.matches(innerIpMask);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringTable[1]).append(outerIp).append('\'');
        builder.append(stringTable[0]).append(innerIpMask).append('\'');
        builder.append('}');
        return builder.toString();
    }

    private static final String[] stringTable = new String[]{
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 18;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 113;
                    break;

                case 1:
                    mask = 29;
                    break;

                case 2:
                    mask = 67;
                    break;

                case 3:
                    mask = 70;
                    break;

                default:
                    mask = 18;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
