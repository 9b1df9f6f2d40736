package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreDropZoneMessage implements Message<StoreDropZoneMessage.Handler> {

    private String domainName;
    private DropZoneDescriptor dropZone;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreDropZoneMessage(String domainName, DropZoneDescriptor dropZone) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
    }

    public StoreDropZoneMessage() {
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

    public DropZoneDescriptor getDropZone() {
        return dropZone;
    }

    public void setDropZone(DropZoneDescriptor dropZone) {
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                domainName + '\'' +
                TEXTS[0] + dropZone +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreDropZoneMessage message, ManagementConnection connection);
    }
}
