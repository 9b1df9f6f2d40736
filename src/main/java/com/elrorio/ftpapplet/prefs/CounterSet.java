package com.elrorio.ftpapplet.prefs;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class CounterSet {

    public static final String settingKeyFour, settingKeyTen, settingKeyNine, settingKeyThirteen, settingKeyFive, settingKeySeven,
            settingKeyTwo, settingKeyEight, settingKeyOne, settingKeyThree, settingKeyTwelve, settingKeySix, settingKeyEleven;

    static {
        // Decodes the packed constants in two blocks; the char after each chunk gives the next chunk's length.
        String[] names = new String[13];
        int i = 0;
        setState(new int[3]);
        String tempString = "";
        int lim = tempString.length();
        char ch = 5;
        int j = -1;
        while (true) {
            names[i++] = decodeString(64, toCharKeys(tempString.substring(++j, j + ch)));
            if ((j += ch) >= lim) {
                break;
            }
            ch = tempString.charAt(j);
        }
        tempString = "";
        lim = tempString.length();
        ch = 11;
        j = -1;
        while (true) {
            names[i++] = decodeString(67, toCharKeys(tempString.substring(++j, j + ch)));
            if ((j += ch) >= lim) {
                break;
            }
            ch = tempString.charAt(j);
        }
        settingKeyThirteen = names[12];
        settingKeyThree = names[2];
        settingKeyTwelve = names[11];
        settingKeyNine = names[8];
        settingKeyOne = names[0];
        settingKeyFive = names[4];
        settingKeyFour = names[3];
        settingKeyTen = names[9];
        settingKeyTwo = names[1];
        settingKeySix = names[5];
        settingKeySeven = names[6];
        settingKeyEight = names[7];
        settingKeyEleven = names[10];
    }

    private int first = 0;
    private int second = 0;
    private int third = 0;
    private static int[] state;

    public CounterSet(int first, int second, int third) {
        int[] currentState = getState();
        this.first = first;
        this.second = second;
        this.third = third;
        if (currentState == null) {
            Message.setInitialized(Message.getInitialized());
        }
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public static void setState(int[] states) {
        CounterSet.state = states;
    }

    public static int[] getState() {
        return state;
    }

    private static char[] toCharKeys(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }
        return chars;
    }

    private static String decodeString(int magic, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int val = magic;
            switch (i % 7) {
                case 0:val ^= 21;
                    break;

                case 1:val ^= 34;
                    break;

                case 2:val ^= 127;
                    break;

                case 3:val ^= 54;
                    break;

                case 4:val ^= 21;
                    break;

                case 5:val ^= 112;
                    break;

                default:val ^= 12;
            }
            chars[i] = (char) (chars[i] ^ val);
        }
        return new String(chars).intern();
    }

}
