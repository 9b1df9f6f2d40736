package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class CloseDomainConnectionMessage implements Message<CloseDomainConnectionMessage.Handler> {

    private String domainName;
    private String localAddress;
    private int localPort;
    private String remoteAddress;
    private int remotePort;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public CloseDomainConnectionMessage(
        String domainName,
        String localAddress,
        int localPort,
        String remoteAddress,
        int remotePort
    ) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    public CloseDomainConnectionMessage() {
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

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(CloseDomainConnectionMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRINGS[0] + domainName + '\'' +
            STRINGS[3] + localAddress + '\'' +
            STRINGS[1] + localPort +
            STRINGS[2] + remoteAddress + '\'' +
            STRINGS[4] + remotePort +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
