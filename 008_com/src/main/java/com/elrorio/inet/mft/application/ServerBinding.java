package com.elrorio.inet.mft.application;

import com.elrorio.util.event.AbstractEvent;

public class ServerBinding {
    public final String name;
    public final int port;
    public final String host;
    public final String path;
    private static final String[] decodedStrings = {
        decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };
    public ServerBinding(String name, int port, String host, String path) {
        this.name = name; this.port = port; this.host = host; this.path = path;
    }
    @Override
    public String toString() {
        int counter = GuiClientApplication.counter;
        String s = decodedStrings[0] + name + '\'' + decodedStrings[3] + port + decodedStrings[2] + host + '\'' + decodedStrings[1] + '}';
        if (AbstractEvent.flag != 0) {
            counter++;
            GuiClientApplication.counter = counter;
        }
        return s;
    }
    // XOR-decoding of the obfuscated string constants
    private static char[] toXorChars(final String in) { final char[] chs = in.toCharArray(); if(chs.length < 2) chs[0] = (char)(chs[0] ^ 3); return chs; }
    private static String decode(final char[] chs) { for(int idx = 0, len = chs.length; idx < len; idx++) { switch(idx % 5) { case 0: chs[idx] = (char)(chs[idx] ^ 86); break; case 1: chs[idx] = (char)(chs[idx] ^ 14); break; case 2: chs[idx] = (char)(chs[idx] ^ 87); break; case 3: chs[idx] = (char)(chs[idx] ^ 127); break; default: chs[idx] = (char)(chs[idx] ^ 3); break; } } return new String(chs).intern(); }
}
