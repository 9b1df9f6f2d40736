package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;

public class ServerParameters {

    private String installDir;

    private ServerLicense license;

    private Class[] allowedDescriptors;
    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;

    private NetworkInterfaceInfo[] interfaces;
    private String[] inetAddresses;
    private String[] sslCiphers;
    private Configuration[] defaultConfigurations;

    public static boolean staticFlag;

    private static final String[] labels = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ServerParameters(String installDir, ServerLicense license, Class[] allowedDescriptors, boolean clientKeysAllowed,
                            boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] inetAddresses,
                            String[] sslCiphers, Configuration[] defaultConfigurations) {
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
    
    public boolean allowsDescriptor(final Class descriptorType) {
        return Algorithms.find(allowedDescriptors, new Equals(descriptorType)) != null;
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

    public Configuration[] getDefaultConfigurations() {
        return defaultConfigurations;
    }

    public void setDefaultConfigurations(Configuration[] defaultConfigurations) {
        Assert.notNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    public Configuration findConfiguration(Class configurationClass) {
        return Algorithms.find(defaultConfigurations, new Instance(configurationClass));
    }

    public String toString() {
        return labels[7] + installDir + '\'' +
                labels[0] + license +
                labels[6] + Arrays.toString(allowedDescriptors) +
                labels[2] + clientKeysAllowed +
                labels[4] + accountQuotaAllowed +
                labels[1] + Arrays.toString(interfaces) +
                labels[8] + Arrays.toString(inetAddresses) +
                labels[3] + Arrays.toString(sslCiphers) +
                labels[5] + Arrays.toString(defaultConfigurations) + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x1e;
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x4e;
                    break;
                case 1:
                    chars[i] ^= 0x02;
                    break;
                case 2:
                    chars[i] ^= 0x7a;
                    break;
                case 3:
                    chars[i] ^= 0x7a;
                    break;
                default:
                    chars[i] ^= 0x1e;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
