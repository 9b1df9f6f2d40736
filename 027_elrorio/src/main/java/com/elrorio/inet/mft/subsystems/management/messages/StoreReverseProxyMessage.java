package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreReverseProxyMessage implements Message<StoreReverseProxyMessage$Handler> {

    private String domainName;
    private ResourceDescriptor proxy;

    public StoreReverseProxyMessage(String domainName, ResourceDescriptor proxy) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    public StoreReverseProxyMessage() {
    }

    @Override
    public void accept(StoreReverseProxyMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ResourceDescriptor getProxy() {
        return this.proxy;
    }

    public void setProxy(ResourceDescriptor proxy) {
        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    @Override
    public String toString() {
        return StoreReverseProxyMessage.labels[1] + this.domainName + '\'' + StoreReverseProxyMessage.labels[0] + this.proxy + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x70);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u004a\u0053\u0054\u0072\u0070".charAt(i%5));
        return new String(input).intern();
    }


}
