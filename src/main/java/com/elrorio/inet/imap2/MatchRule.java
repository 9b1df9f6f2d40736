package com.elrorio.inet.imap2;

import com.elrorio.inet.SettingsPart;

import java.io.Serializable;

public class MatchRule implements Serializable {

    private SettingsPart target;
    private int flags;
    private String text = null;

    private static final String[] lookupKeys =  {
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked(""))
    };

    public MatchRule(SettingsPart target, int flags, String matchText) {
        this.target = target;
        this.flags = flags;
        if (matchText != null) {
            this.text = matchText.toLowerCase();
        }
    }

    public boolean matchesFirst() {
        return containsToken(lookupKeys[0]);
    }

    public boolean matchesThird() {
        return containsToken(lookupKeys[2]);
    }

    public boolean matchesFourth() {
        return containsToken(lookupKeys[3]);
    }

    public boolean matchesFifth() {
        return containsToken(lookupKeys[4]);
    }

    public boolean matchesSecond() {
        return containsToken(lookupKeys[1]);
    }

    public SettingsPart getTarget() {
        return target;
    }

    public int getFlags() {
        return flags;
    }

    private boolean containsToken(String key) {
        boolean result;
        if (text == null) {
            result = false;
        } else {
            result = (text.indexOf(key) != -1);
        }
        return result;
    }

    private static char[] toCharArrayMasked(String unmasked) {
        char[] masked = unmasked.toCharArray();
        if (masked.length < 2) {
            masked[0] ^= 0x1B;
        }
        return masked;
    }

    private static String unmaskToString(char[] masked) {
        for (int i = 0; i < masked.length; i++) {
            masked[i] = (char) ((int) masked[i] ^ maskCharAt(i));
        }

        return new String(masked).intern();
    }

    private static int maskCharAt(int i) {
        switch (i % 5) {
            case 0: return 0x3F;
            case 1: return 0x4E;
            case 2: return 0x3E;
            case 3: return 0x46;
            default: return 0x1B;
        }
    }

}
