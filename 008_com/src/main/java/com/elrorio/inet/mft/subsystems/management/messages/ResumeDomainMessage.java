package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ResumeDomainMessage implements Message<ResumeDomainMessage.Handler> {

    private String domainName;
    private static final String text = decryptString(prepareKey(""));


    public ResumeDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ResumeDomainMessage() {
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

    @Override
    public String toString() {
        return new StringBuilder().append(text)
                .append(domainName)
                .append('\'')
                .append('}')
                .toString();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(ResumeDomainMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 55;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 65 : i % 5 == 1 ? 87 : i % 5 == 2 ? 114 : i % 5 == 3 ? 7 : 55;
        }
        return new String(keyString).intern();
    }
}
