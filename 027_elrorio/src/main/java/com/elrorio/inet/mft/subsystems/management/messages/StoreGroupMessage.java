package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;

public class StoreGroupMessage implements Message<StoreGroupMessage$Handler> {

    private String domainName;
    private Group group;

    public StoreGroupMessage(String domainName, Group group) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(group);
        this.group = group;
    }

    public StoreGroupMessage() {
    }

    @Override
    public void accept(StoreGroupMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Group getGroup() {
        return this.group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
    }

    @Override
    public String toString() {
        return StoreGroupMessage.labels[0] + this.domainName + '\'' + StoreGroupMessage.labels[1] + this.group + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x1a);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u003a\u0076\u0007\u0072\u001a".charAt(i%5));
        return new String(input).intern();
    }


}
