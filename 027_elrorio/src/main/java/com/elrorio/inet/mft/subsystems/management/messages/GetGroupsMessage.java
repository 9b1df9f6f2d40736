package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetGroupsMessage implements Message<GetGroupsMessage$Handler> {

    private String domainName;
    private static final String prefix = decodeText(prepareChars(""));

    public GetGroupsMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetGroupsMessage() {
        this("");
    }

    @Override
    public void accept(GetGroupsMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public String toString() {
        return prefix + domainName + '\'' + '}';
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeText(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
