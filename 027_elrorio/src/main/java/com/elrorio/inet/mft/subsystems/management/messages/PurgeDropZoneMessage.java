package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PurgeDropZoneMessage implements Message<PurgeDropZoneMessage$Handler> {

    private String domainName;
    private String dropZoneName;

    public PurgeDropZoneMessage(String domainName, String dropZoneName) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    public PurgeDropZoneMessage() {
        this("", "");
    }

    public void accept(PurgeDropZoneMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    @Override
    public String toString() {

        return  labels[1] + domainName + '\'' + labels[0] + dropZoneName + '\'' + '}';
    }

    private static final String[] labels = new String[] {
        decodeString(maskChars("")),
        decodeString(maskChars("")),
    };

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x50);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 80;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
