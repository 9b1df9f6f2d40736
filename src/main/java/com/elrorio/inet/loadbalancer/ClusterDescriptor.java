/*
 * Names a cluster of hosts for one service type. The full constructor goes through the setters so
 * the same non-null checks apply, while the no-argument constructor leaves the fields null to be
 * filled later. Equality and hashing use only the name.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Arrays;

@SuppressObfuscation
public class ClusterDescriptor {

    private String name;
    private String serviceType;
    /**
     * Held by reference as given; getHosts returns the same array, so changes to it affect this
     * descriptor.
     */
    private HostDescriptor[] hosts;
    private static final String[] strings = new String[]{decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    public ClusterDescriptor(String name, String serviceType, HostDescriptor[] hosts) {
        // Each setter rejects null, so a bad argument fails before the later fields are set.
        setName(name);
        setServiceType(serviceType);
        setHosts(hosts);
    }

    public ClusterDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);

        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        Assert.notNull(serviceType);

        this.serviceType = serviceType;
    }

    public HostDescriptor[] getHosts() {
        return hosts;
    }

    public void setHosts(HostDescriptor[] hosts) {
        Assert.notNull(hosts);

        this.hosts = hosts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ClusterDescriptor descriptor = (ClusterDescriptor) o;

        // Only the name decides equality; two clusters with the same name and different hosts are
        // equal.
        return name.equals(descriptor.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // A null hosts array prints as null; otherwise Arrays.toString lists each HostDescriptor.
        return strings[2] + name + '\'' + strings[0] + serviceType + '\'' + strings[1] + (hosts == null ? null : Arrays.toString(hosts)) + "";
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x3E;

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] ^= (i % 5) == 0 ? 0x75 : (i % 5) == 1 ? 0x2B : (i % 5) == 2 ? 0x67 : (i % 5) == 3 ? 0x48 : 0x3E;

        return new String(chars).intern();
    }
}
