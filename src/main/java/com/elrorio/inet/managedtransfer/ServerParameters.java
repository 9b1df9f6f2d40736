package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

public class ServerParameters {
    private String installDir;
    private ServerLicense license;
    private Class[] allowedDescriptors;
    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;
    private NetworkInterfaceInfo[] interfaces;
    private String[] inetAddresses;
    private String[] sslCiphers;
    private String[] sslProtocols;
    private Configuration[] defaultConfigurations;
    
    public static boolean enabled;

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public ServerParameters(final String installDir, final ServerLicense license, final Class[] allowedDescriptors, final boolean clientKeysAllowed, final boolean accountQuotaAllowed, final NetworkInterfaceInfo[] interfaces, final String[] inetAddresses, final String[] sslCiphers, final String[] sslProtocols, final Configuration[] defaultConfigurations) {
        Assert.notNull(installDir);
        this.installDir = installDir;
        Assert.notNull(license);
        this.license = license;
        Assert.notNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;
        Assert.notNull(interfaces);
        this.interfaces = interfaces;
        Assert.notNull(inetAddresses);
        this.inetAddresses = inetAddresses;
        Assert.notNull(sslCiphers);
        this.sslCiphers = sslCiphers;
        Assert.notNull(sslProtocols);
        this.sslProtocols = sslProtocols;
        Assert.notNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    public ServerParameters() {
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        Assert.notNull(installDir);

        this.installDir = installDir;
    }

    public ServerLicense getLicense() {
        return license;
    }

    public void setLicense(ServerLicense license) {
        Assert.notNull(license);

        this.license = license;
    }

    public Class[] getAllowedDescriptors() {
        return allowedDescriptors;
    }

    public void setAllowedDescriptors(Class[] allowedDescriptors) {
        Assert.notNull(allowedDescriptors);

        this.allowedDescriptors = allowedDescriptors;
    }

    public boolean allowsDescriptor(Class type) {
        return Algorithms.find(allowedDescriptors, new Equals(type)) != null;
    }

    public boolean isClientKeysAllowed() {
        return clientKeysAllowed;
    }

    public void setClientKeysAllowed(boolean clientKeysAllowed) {
        this.clientKeysAllowed = clientKeysAllowed;
    }

    public boolean isAccountQuotaAllowed() {
        return accountQuotaAllowed;
    }

    public void setAccountQuotaAllowed(boolean accountQuotaAllowed) {
        this.accountQuotaAllowed = accountQuotaAllowed;
    }

    public NetworkInterfaceInfo[] getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
        Assert.notNull(interfaces);

        this.interfaces = interfaces;
    }

    public String[] getInetAddresses() {
        return inetAddresses;
    }

    public void setInetAddresses(String[] inetAddresses) {
        Assert.notNull(inetAddresses);

        this.inetAddresses = inetAddresses;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {
        Assert.notNull(sslCiphers);

        this.sslCiphers = sslCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {
        Assert.notNull(sslProtocols);

        this.sslProtocols = sslProtocols;
    }

    public Configuration[] getDefaultConfigurations() {
        return defaultConfigurations;
    }

    public void setDefaultConfigurations(Configuration[] defaultConfigurations) {
        Assert.notNull(defaultConfigurations);

        this.defaultConfigurations = defaultConfigurations;
    }

    public Configuration findConfiguration(Class type) {
        return Algorithms.find(defaultConfigurations, new Instance(type));
    }

    @Override
    public String toString() {
        return messages[4] +installDir + '\'' +
                messages[3] +license +
                messages[9] +ArrayTools.toString(allowedDescriptors) +
                messages[2] +clientKeysAllowed +
                messages[8] +accountQuotaAllowed +
                messages[0] +ArrayTools.toString(interfaces) +
                messages[1] +ArrayTools.toString(inetAddresses) +
                messages[5] +ArrayTools.toString(sslCiphers) +
                messages[6] +ArrayTools.toString(sslProtocols) +
                messages[7] +ArrayTools.toString(defaultConfigurations) +
                '}';
    }

    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x33;
        }
        return c;
    }

    private static String xorDecode(final char[] c) {
        final char[] cc = c;
        for (int i = 0, c1 = cc.length; i < c1; ++i) {
            cc[i] ^= (i % 5) == 0 ? 0x4 : (i % 5) == 1 ? 0x23 : (i % 5) == 2 ? 0x7e : (i % 5) == 3 ? 0x50 : 0x33;
        }
        return new String(cc).intern();
    }
}
