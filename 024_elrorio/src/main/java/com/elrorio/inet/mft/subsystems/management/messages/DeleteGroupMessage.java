package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteGroupMessage implements Message<DeleteGroupMessage.Handler> {
    private String domainName;
    private String groupName;

    public DeleteGroupMessage(String domainName, String groupName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(groupName);
        this.groupName = groupName;
    }

    public DeleteGroupMessage() {
        this("", "");
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        Assert.notNull(groupName);
        this.groupName = groupName;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(domainName).append('\'').append(STRINGS[0]).append(groupName).append('\'').append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteGroupMessage deleteGroupMessage, ManagementConnection connection);
    }

    private static final String[] STRINGS = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
