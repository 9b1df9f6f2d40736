package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

public class StoreGroupMessage implements Message<StoreGroupMessage.Handler> {

    private String domainName;
    private Group group;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreGroupMessage(String domainName, Group group) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(group);
        this.group = group;
    }

    public StoreGroupMessage() {
    }

    @Override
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

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
    }

    @Override
    public String toString() {
        return TEXTS[0] +
                domainName + '\'' +
                TEXTS[1] + group +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreGroupMessage message, ManagementConnection connection);
    }
}
