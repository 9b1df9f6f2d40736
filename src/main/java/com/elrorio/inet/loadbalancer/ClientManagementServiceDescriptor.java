/*
 * Describes how to reach a client management service: a transport address, a positive timeout in
 * milliseconds and optional credentials. Equality and hashing use only the address and the
 * timeout, so descriptors that differ only in credentials are equal. isSameBinding compares
 * addresses through NetTools instead of equals. hasCredentials looks only at the username.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.TransportAddress;

@SuppressObfuscation
public class ClientManagementServiceDescriptor {

    /**
     * Left null by the no-argument constructor; equals, hashCode and isSameBinding need it set
     * first.
     */
    private TransportAddress address;
    /**
     * Must be above zero when set through a constructor or the setter; the no-argument constructor
     * leaves it at 0.
     */
    private long timeoutMillis;
    private String username;
    private String password;
    private static final String[] strings = new String[]{decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    public ClientManagementServiceDescriptor(TransportAddress address, long timeoutMillis, String username, String password) {
        Assert.notNull(address);
        this.address = address;

        // Rejects zero and negative values; strings[0] is the message passed to the assertion.
        Assert.greater(timeoutMillis, 0L, strings[0]);
        this.timeoutMillis = timeoutMillis;

        // Credentials are optional and unchecked; either may be null.
        this.username = username;
        this.password = password;
    }

    public ClientManagementServiceDescriptor(String host, int port, long timeoutMillis, String username, String password) {
        this(new TransportAddress(host, port), timeoutMillis, username, password);
    }

    /**
     * Leaves every field at its default for setters to fill in afterwards.
     */
    public ClientManagementServiceDescriptor() {
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Assert.notNull(address);

        this.address = address;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        Assert.greater(timeoutMillis, 0L, strings[0]);

        this.timeoutMillis = timeoutMillis;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSameBinding(ClientManagementServiceDescriptor descriptor) {
        // Delegates to NetTools.sameBinding on both addresses; the descriptor passed in must not
        // be null.
        return NetTools.sameBinding(address, descriptor.address);
    }

    public boolean hasCredentials() {
        // Only the username is tested, so a password alone does not count as credentials.
        return StringTools.isValidString(username);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ClientManagementServiceDescriptor descriptor = (ClientManagementServiceDescriptor) o;

        if (timeoutMillis != descriptor.timeoutMillis)
            return false;

        if (!address.equals(descriptor.address))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = address.hashCode();
        // Folds the 64-bit timeout into 32 bits by XOR-ing its high and low halves; for example
        // 5000 stays 5000 because the high half is 0.
        result = 31 * result + (int) (timeoutMillis ^ timeoutMillis >>> 32);
        return result;
    }

    @Override
    public String toString() {
        // The password is left out of this text; only the username is printed.
        return strings[2] + address + strings[1] + timeoutMillis + strings[4] + username + '\'' + strings[3] + '}';
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x61;

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] ^= (i % 5) == 0 ? 0x48 : (i % 5) == 1 ? 0x22 : (i % 5) == 2 ? 0x42 : (i % 5) == 3 ? 0x5B : 0x61;

        return new String(chars).intern();
    }
}
