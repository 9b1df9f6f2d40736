package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ReplaceServiceMessage implements Message<ReplaceServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;
    private static final String[] texts = new String[] { decryptString(prepareKey("")), decryptString(prepareKey("")), decryptString(prepareKey(""))};


    public ReplaceServiceMessage(String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.oldDescriptor = oldDescriptor;
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;

    }

    public ReplaceServiceMessage() {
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

    public ServiceDescriptor getOldDescriptor() {
        return oldDescriptor;
    }

    public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
        Assert.notNull(oldDescriptor);
        this.oldDescriptor = oldDescriptor;
    }

    public ServiceDescriptor getNewDescriptor() {
        return newDescriptor;
    }

    public void setNewDescriptor(ServiceDescriptor newDescriptor) {
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    @Override
    public String toString() {
        return texts[1] +
                domainName +
                '\'' +
                texts[0] +
                oldDescriptor +
                texts[2] +
                newDescriptor +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(ReplaceServiceMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 10;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 16 : i % 5 == 1 ? 38 : i % 5 == 2 ? 37 : i % 5 == 3 ? 8 : 10;
        }
        return new String(keyString).intern();
    }
}
