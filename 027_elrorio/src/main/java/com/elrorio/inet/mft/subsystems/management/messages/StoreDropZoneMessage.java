package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreDropZoneMessage implements Message<StoreDropZoneMessage$Handler> {

    private String domainName;
    private DropZoneDescriptor dropZone;

    public StoreDropZoneMessage(String domainName, DropZoneDescriptor dropZone) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
    }

    public StoreDropZoneMessage() {
    }

    @Override
    public void accept(StoreDropZoneMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DropZoneDescriptor getDropZone() {
        return this.dropZone;
    }

    public void setDropZone(DropZoneDescriptor dropZone) {
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
    }

    @Override
    public String toString() {
        return StoreDropZoneMessage.labels[0] + this.domainName + '\'' + StoreDropZoneMessage.labels[1] + this.dropZone + '}';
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
            chars[0] = (char)(chars[0] ^ 0x1e);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\n\u002b\u0047\u0052\u001e".charAt(i%5));
        return new String(input).intern();
    }


}
