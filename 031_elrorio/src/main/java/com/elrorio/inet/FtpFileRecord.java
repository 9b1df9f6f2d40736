package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class FtpFileRecord {

    public final String rawLine;
    public final String name;
    public final String owner;
    public final String group;
    public final String permissions;
    public final String links;
    public final String month;
    public final String day;
    public final String sizeText;
    public final String time;
    public final String parentPath;

    public FtpFileRecord(String rawLine, String name, String owner, String group, String permissions, String links, String month, String day, String sizeText, String time, String parentPath) {
        this.rawLine = rawLine;
        this.name = name;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.links = links;
        this.month = month;
        this.day = day;
        this.sizeText = sizeText;
        this.time = time;
        this.parentPath = parentPath;
    }

    public ListingEntry toEntry() {
        return new ListingEntry(parentPath, parseSize(), "", "", "", "", "", false, false, "", 0, rawLine);
    }

    @Override
    public String toString() {
        String string = encodedStrings[2] + name + '\'' + encodedStrings[8] + owner + '\'' + encodedStrings[9] + group + '\'' + encodedStrings[3] + permissions + '\'' + encodedStrings[5] + links + '\'' + encodedStrings[6] + month + '\'' + encodedStrings[4] + day + '\'' + encodedStrings[7] + sizeText + '\'' + encodedStrings[0] + time + '\'' + encodedStrings[1] + parentPath + '\'' + '}';
        if (Message.flag) {
            ClientEvent.state = 1 + ClientEvent.state;
        }
        return string;
    }

    private long parseSize() {
        try {
            return Long.parseLong(sizeText);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static final String[] encodedStrings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }

    private static String decode(char[] sc) {
        char[] cArray = sc;
        int n = sc.length;
        int n2 = 0;
        while (n2 < n) {
            char c;
            char c2 = cArray[n2];
            switch (n2 %5) {
                case 0:
                    c = 'q';
                    break;
                case 1:
                    c = '/';
                    break;
                case 2:
                    c = 'X';
                    break;
                case 3:
                    c = '\u001e';
                    break;
                default:
                    c = 'v';
            }
            cArray[n2] = (char)(c2 ^ c);
            ++n2;
        }
        return new String(sc).intern();
    }
}
