package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PurgeDropZoneMessage implements Message<PurgeDropZoneMessage.Handler> {

    private String domainName;
    private String dropZoneName;
    private static final String[] texts = new String[] { decryptString(prepareKey("")), decryptString(prepareKey(""))};


    public PurgeDropZoneMessage(String domainName, String dropZoneName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;

    }

    public PurgeDropZoneMessage() {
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

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(texts[1])
                .append(domainName)
                .append('\'')
                .append(texts[0])
                .append(dropZoneName)
                .append('\'')
                .append('}')
                .toString();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(PurgeDropZoneMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 39;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 59 : i % 5 == 1 ? 52 : i % 5 == 2 ? 28 : i % 5 == 3 ? 81 : 39;
        }
        return new String(keyString).intern();
    }
}
