package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class GuiDescriptor {

    private String lookAndFeelName;
    private String themeName;
    private String localeName;

    public GuiDescriptor(String lookAndFeelName, String themeName, String localeName) {
        setLookAndFeelName(lookAndFeelName);
        setThemeName(themeName);
        setLocaleName(localeName);
    }

    public GuiDescriptor() {
    }

    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    public void setLookAndFeelName(String lookAndFeelName) {
        Assert.notNull(lookAndFeelName);
        this.lookAndFeelName = lookAndFeelName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        Assert.notNull(localeName);
        this.localeName = localeName;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringTable[1]).append(lookAndFeelName).append('\'');
        builder.append(stringTable[2]).append(themeName).append('\'');
        builder.append(stringTable[0]).append(localeName).append('\'');
        builder.append("");
        return builder.toString();
    }

    private static final String[] stringTable = new String[]{
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };


    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 41;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 13;
                    break;

                case 1:
                    mask = 118;
                    break;

                case 2:
                    mask = 54;
                    break;

                case 3:
                    mask = 73;
                    break;

                default:
                    mask = 41;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
