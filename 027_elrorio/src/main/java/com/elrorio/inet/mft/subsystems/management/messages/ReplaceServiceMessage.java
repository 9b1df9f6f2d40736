package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ReplaceServiceMessage implements Message<ReplaceServiceMessage$Handler> {

    private String domainName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;

    public ReplaceServiceMessage(String domainName, ServiceDescriptor oldDescriptor,
            ServiceDescriptor newDescriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        this.oldDescriptor = oldDescriptor;

        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    public ReplaceServiceMessage() {
    }

    public void accept(ReplaceServiceMessage$Handler handler, ManagementConnection connection) {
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

        return  labels[0] + domainName + '\'' + labels[1] + oldDescriptor + labels[2] + newDescriptor + '}';
    }

    private static final String[] labels = new String[] {
        decodeString(maskChars("")),
        decodeString(maskChars("")),
        decodeString(maskChars("")),
    };

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x5);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 5;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
