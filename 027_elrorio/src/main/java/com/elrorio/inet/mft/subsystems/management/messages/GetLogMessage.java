package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogMessage implements Message<GetLogMessage$Handler> {

    private String domainName;
    private int lines;

    private static final String[] labels = {
        decodeText(prepareChars("")),
        decodeText(prepareChars("")),
        decodeText(prepareChars(""))};


    public GetLogMessage(String domainName, int lines) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.greaterOrEqual(lines, 0L, labels[0]);
        this.lines = lines;
    }

    public GetLogMessage() {
        this("", 0);
    }

    @Override
    public void accept(GetLogMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        Assert.greaterOrEqual(lines, 0L, labels[0]);
        this.lines = lines;
    }

    @Override
    public String toString() {
        return labels[2] + domainName + '\'' + labels[1] + lines + '}';
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeText(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
