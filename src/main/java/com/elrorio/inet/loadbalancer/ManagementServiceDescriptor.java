package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.TransportAddress;

@SuppressObfuscation
public class ManagementServiceDescriptor {

    private TransportAddress address;
    private long timeoutMillis;

    public ManagementServiceDescriptor(TransportAddress address, long timeoutMillis) {
        Assert.notNull(address);
        this.address = address;

        Assert.greater(timeoutMillis, 0L, encodedStrings[0]);
        this.timeoutMillis = timeoutMillis;
    }

    public ManagementServiceDescriptor(String host, int port, long timeoutMillis) {
        this(new TransportAddress(host, port), timeoutMillis);
    }

    public ManagementServiceDescriptor() {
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
        Assert.greater(timeoutMillis, 0L, encodedStrings[0]);
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isSameBinding(ManagementServiceDescriptor descriptor) {
        return NetTools.sameBinding(address, descriptor.address);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ManagementServiceDescriptor that = (ManagementServiceDescriptor) obj;
        if (timeoutMillis != that.timeoutMillis) return false;
        return address.equals(that.address);
    }

    public int hashCode() {
        int result = address.hashCode();
        result = 31 * result + (int) (timeoutMillis ^ (timeoutMillis >>> 32));
        return result;
    }

    public String toString() {
        return
            encodedStrings[1] + address +
            encodedStrings[2] + timeoutMillis + '}';
    }

    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
    };

    private static char[] toCharsForDecoding(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 113;
        }
        return chrs;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) str[i] ^= (new int[]{1, 89, 34, 31, 113})[i % 5];
        return new String(str).intern();
    }
}
