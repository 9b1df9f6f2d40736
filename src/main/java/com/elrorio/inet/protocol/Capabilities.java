package com.elrorio.inet.protocol;

import com.elrorio.inet.MailMessage;

import java.io.Serializable;

public class Capabilities
        implements Serializable
{
    private MailMessage server;
    private String features = null;
    private int flags;

    private static final String[] strings = {
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),

    };

    public Capabilities(MailMessage server, int flags, String features) {
        this.server = server;
        this.flags = flags;

        if (features != null) {
            this.features = features.toLowerCase();
        }
    }

    public boolean hasCapabilityA() {
        return (containsFeature(strings[0]));
    }

    public boolean hasCapabilityB() {
        return (containsFeature(strings[4]));
    }

    public boolean hasCapabilityC() {
        return (containsFeature(strings[2]));
    }

    public boolean hasCapabilityD() {
        return (containsFeature(strings[3]));
    }

    public boolean hasCapabilityE() {
        return (containsFeature(strings[1]));
    }

    public MailMessage getServer() {
        return (server);
    }

    public int getFlags() {
        return (flags);
    }

    private boolean containsFeature(String feature) {

        if (features == null) {
            return (false);
        }

        return (features.indexOf(feature) != -1);
    }

    private static char[] prepare(final String s) {
        char[] b = s.toCharArray();

        if (b.length < 2) {
            b[0] = (char) (b[0] ^ '^');
        }

        return (b);
    }

    private static String decrypt(final char[] ch) {
        char[] array1 = ch;
        int n = array1.length;

        for (int i = 0; i < n; i++) {
            char current = array1[i];
            int index = i % 5;
            char xor;

            switch (index) {
                case 1:
                    xor = 'p';
                    break;
                case 2:
                    xor = 0xc;
                    break;
                case 3:
                    xor = 'K';
                    break;
                case 4:
                    xor = '^';
                    break;
                default:
                    xor = 0xc;
            }
            array1[i] = (char) (current ^ (int) xor);
        }
        return ((new String(array1)).intern());
    }
}
