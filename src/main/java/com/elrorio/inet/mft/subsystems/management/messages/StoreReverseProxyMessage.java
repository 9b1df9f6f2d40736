package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreReverseProxyMessage implements Message<StoreReverseProxyMessage.Handler> {

    private String domainName;
    private ResourceDescriptor proxy;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreReverseProxyMessage(String domainName, ResourceDescriptor proxy) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    public StoreReverseProxyMessage() {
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

    public ResourceDescriptor getProxy() {
        return proxy;
    }

    public void setProxy(ResourceDescriptor proxy) {
        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                domainName + '\'' +
                TEXTS[0] + proxy +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreReverseProxyMessage message, ManagementConnection connection);
    }
}
