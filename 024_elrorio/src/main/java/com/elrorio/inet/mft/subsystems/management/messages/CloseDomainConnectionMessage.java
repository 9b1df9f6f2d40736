/*
 * Holds the domain name and the local and remote address-and-port pairs of one connection as a
 * management message. Like the other messages here, it dispatches itself through accept to its own
 * nested Handler, so the handler receives the concrete type together with the
 * ManagementConnection. All fields are plain mutable state set by the constructor or setters, and
 * toString joins them with a fixed table of labels built at class initialisation.
 */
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

    /**
     * The domain name and both addresses are checked with Assert.notNull; the ports are taken as
     * any int, with no range check.
     */
    public CloseDomainConnectionMessage(String domainName, String localAddress, int localPort, String remoteAddress, int remotePort) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    /**
     * Starts with empty strings and port 0, so every string field begins non-null.
     */
    public CloseDomainConnectionMessage() {
        this("","",0,"",0);
    }

    /**
     * Double dispatch: the handle overload for this exact type is chosen at compile time, so a new
     * message type needs a new Handler interface rather than a type test.
     */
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

    /**
     * Stores the value with no null check, unlike setDomainName and the constructor;
     * setRemoteAddress behaves the same way.
     */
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

    /**
     * Built once when the class initialises; toString uses the entries in the order 4, 3, 0, 2, 1,
     * not in array order.
     */
    private static final String[] connectionLabels = new String[] {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    @Override
    public String toString() {
        // Each string value is followed by a closing quote and the whole ends with '}', while the
        // two ports are appended as bare numbers.
        return connectionLabels[4] + domainName + '\'' +  connectionLabels[3] + localAddress + '\'' + connectionLabels[0] + localPort  +
                connectionLabels[2] + remoteAddress + '\'' + connectionLabels[1] +  remotePort  + '}';

    }

    private static char[] xorChars(String chars) {
        char[] arr = chars.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 127;
        }
        return arr;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5, working in place on the given array,
     * and returns the interned result.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, tmp, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    tmp = 15;
                    break;
                case 1:
                    tmp = 'r';
                    break;
                case 2:
                    tmp = 13;
                    break;
                case 3:
                    tmp = 'G';
                    break;
                default:
                    tmp = 127;
            }
            chars[i] = (char)(chars[i] ^ tmp);
        }
        return new String(chars).intern();
    }


    /**
     * Implemented by the side that processes this message; accept is its only caller in this file.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(CloseDomainConnectionMessage message, ManagementConnection connection);
    }
}
