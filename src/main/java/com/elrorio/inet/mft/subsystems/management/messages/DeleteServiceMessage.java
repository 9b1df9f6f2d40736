package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteServiceMessage implements Message<DeleteServiceMessage.Handler> {
    private String domainName;
    private ServiceDescriptor descriptor;
    private static final String[] parts;
    static {
         parts = new String[] {
            decode(toXorChars("")),
            decode(toXorChars(""))
         };
    }
    
    public DeleteServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }


    @SuppressWarnings("unused")
    public DeleteServiceMessage() {
        this("", null);
    }
    
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }
    

    @SuppressWarnings("unused")
    public String getDomainName() {
        return domainName;
    }
    
    @SuppressWarnings("unused")
    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @SuppressWarnings("unused")
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }
    
    @SuppressWarnings("unused")
    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(parts[1])
          .append(domainName)
          .append('\'')
          .append(parts[0])
          .append(descriptor)
          .append('}');
        return sb.toString();
    }


    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }
    
    
    // reverses the rotating XOR applied to the string constants
    private static String decode(char[] buf) {
        final int caLength = buf.length;
        for (int i = 0; caLength > i; i++) {
            final int c = buf[i];
            switch (i % 5) {
            case 0:
                buf[i] = (char) (c ^ 0x3c);
                break;
            case 1:
                buf[i] = (char) (c ^ 0x5c);
                break;
            case 2:
                buf[i] = (char) (c ^ 0x1a);
                break;
            case 3:
                buf[i] = (char) (c ^ 0x04);
                break;
            default:
                buf[i] = (char) (c ^ 0x75);
            }
        }
        return new String(buf).intern();
    }

    
    public static interface Handler extends Message.HandlerBase {
        void handle(DeleteServiceMessage deleteServiceMessage, ManagementConnection connection);
    }
}
