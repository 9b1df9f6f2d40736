package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.TransportAddress;

@SuppressObfuscation
public abstract class ProxyServiceDescriptor {

    private TransportAddress address;
    private ConnectionStrategyDescriptor strategyDescriptor;

    protected ProxyServiceDescriptor(TransportAddress address,
                                   ConnectionStrategyDescriptor strategyDescriptor) {
        Assert.notNull(address);
        this.address = address;

        Assert.notNull(strategyDescriptor);
        this.strategyDescriptor = strategyDescriptor;
    }

    protected ProxyServiceDescriptor() {
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Assert.notNull(address);
        this.address = address;
    }

    public ConnectionStrategyDescriptor getStrategyDescriptor() {
        return strategyDescriptor;
    }

    public void setStrategyDescriptor(ConnectionStrategyDescriptor strategyDescriptor) {
        Assert.notNull(strategyDescriptor);
        this.strategyDescriptor = strategyDescriptor;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ProxyServiceDescriptor that = (ProxyServiceDescriptor) obj;
        return address.equals(that.address);
    }

    public int hashCode() {
        return address.hashCode();
    }

    public String toString() {
        return
            encodedStrings[0] + address +
            encodedStrings[1] + strategyDescriptor + "";
    }

    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")),
    };

    private static char[] toCharsForDecoding(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 71;
        }
        return chrs;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) str[i] ^= (new int[]{38, 106, 91, 14, 71})[i % 5];
        return new String(str).intern();
    }
}
