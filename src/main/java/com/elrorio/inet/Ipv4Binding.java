package com.elrorio.inet;

import com.elrorio.Checks;

import java.net.Inet4Address;

public class Ipv4Binding extends Defaults {

    private static final String[] labels = {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
    };

    public final int localPort;
    public final int remotePort;
    public final Inet4Address address;

    public Ipv4Binding(int localPort, int remotePort, Inet4Address address) {
        this.localPort = localPort;
        this.remotePort = remotePort;
        Checks.checkNotNull(address);
        this.address = address;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(localPort);
        sb.append(labels[2]).append(remotePort);
        sb.append(labels[0]).append(address).append('}');
        return sb.toString();
    }

    private static char[] stringToChars(String string){
        char[] chars = string.toCharArray();
        int len = chars.length;
        if(len < 2) {
            chars[0] ^= 0x49; //extra mask for single characters
        }
        return chars;
    }

    private static String charsToString(char[] chars){
        int len = chars.length;
        for(int i=0; i < len; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 0x55; //mask
                    break;
                }
                case 1: {
                    ch ^= 0x08; //mask
                    break;
                }
                case 2: {
                    ch ^= 0x5c; //mask
                    break;
                }
                case 3: {
                    ch ^= 0x58; //mask
                    break;
                }
                default:{
                    ch ^= 0x49; //mask
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
