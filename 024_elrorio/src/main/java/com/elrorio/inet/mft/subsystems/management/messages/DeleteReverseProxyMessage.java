package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteReverseProxyMessage implements Message<DeleteReverseProxyMessage.Handler> {
    private String domainName;
    private String proxyName;

    public DeleteReverseProxyMessage(String domainName, String proxyName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(proxyName);
        this.proxyName = proxyName;
    }

    public DeleteReverseProxyMessage() {
        this("", "");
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

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        Assert.notNull(proxyName);
        this.proxyName = proxyName;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(domainName).append('\'').append(STRINGS[0]).append(proxyName).append('\'').append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteReverseProxyMessage deleteReverseProxyMessage, ManagementConnection connection);
    }

    private static final String[] STRINGS = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
