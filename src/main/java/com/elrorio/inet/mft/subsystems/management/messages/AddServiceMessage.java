/*
 * Pairs a domain name with a ServiceDescriptor as a management message, handed through accept to
 * its nested Handler with the ManagementConnection. The domain name is always checked for null.
 * The descriptor is checked only by its setter, because the no-argument constructor deliberately
 * passes null. toString prints the domain quoted and then the descriptor, ending with '}'.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class AddServiceMessage implements Message<AddServiceMessage.Handler> {
    private String domainName;
    private ServiceDescriptor descriptor;

    /**
     * Only the domain name is checked here; a null descriptor is accepted, which the no-argument
     * constructor below relies on.
     */
    public AddServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    /**
     * Leaves descriptor null until setDescriptor is called, so handlers of a message built this
     * way can receive a null descriptor.
     */
    public AddServiceMessage() {
        this("", null);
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

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Unlike the constructor, this rejects null, so once a descriptor is set it cannot be cleared
     * through this method.
     */
    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    private static final String[] serviceLabels = new String[] {
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    @Override
    public String toString() {
        // A null descriptor prints as "null" through string concatenation; otherwise its own
        // toString is used.
        return serviceLabels[1] + domainName + '\'' +  serviceLabels[0] + descriptor + '}';
    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'b';
        }
        return arr;
    }

    /**
     * XORs each char with one of this class's five keys, chosen by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 24;
                    break;
                case 1:
                    tmp = 7;
                    break;
                case 2:
                    tmp = 'V';
                    break;
                case 3:
                    tmp = 12;
                    break;
                default:
                    tmp = 'b';
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(AddServiceMessage message, ManagementConnection connection);
    }
}
