package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteServiceMessage implements Message<DeleteServiceMessage.Handler> {

    private String domainName;

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    private ServiceDescriptor descriptor;

    public DeleteServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public DeleteServiceMessage() {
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

    public interface Handler extends Message.HandlerBase {

        void handle(DeleteServiceMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return strings[0] + domainName + '\'' + strings[1] + descriptor + '}';
    }

    // XOR-obfuscated labels used by toString
    private static final String[] strings = {
        decrypt(toXorChars("")),
        decrypt(toXorChars(""))
    };
    
    private static char[] toXorChars(final String thisString) {
        char[] stringChars = thisString.toCharArray();
        
        if (stringChars.length < 2) {
            stringChars[0] ^= 0x78;
        }
        
        return stringChars;
    }
    
    private static String decrypt(final char[] cipherChars) {
        
        char[] encryptedStringChars = cipherChars;
        final char[] keys = new char[]{66, 85, 8, 21, 120};
        final int keyLen = 5;
        for (int i = 0, len = encryptedStringChars.length; i < len; i++) {
            char cipherChar = encryptedStringChars[i];
            char plaintextChar = (char) (cipherChar ^ keys[i % keyLen ] );
            encryptedStringChars[i] = plaintextChar;
        }
        
        String decryptedString = new String(encryptedStringChars);
        
        return decryptedString.intern();
    }
    
}
