package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

/**
 * Server's parameters.
 */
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
    public static boolean controlFlag;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public ServerParameters(String installDir, ServerLicense license, Class[] allowedDescriptors, boolean clientKeysAllowed, boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] inetAddresses, String[] sslCiphers, String[] sslProtocols, Configuration[] defaultConfigurations) {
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

    public boolean allowsDescriptor(Class descriptorClass) {
        return Algorithms.find(allowedDescriptors, new Equals(descriptorClass)) != null;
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

    public Configuration findConfiguration(Class configurationClass) {
        return Algorithms.find(defaultConfigurations, new Instance(configurationClass));
    }

    @Override
    public String toString() {
        return STRINGS[1] + installDir + '\'' +
            STRINGS[6] + license +
            STRINGS[0] + ArrayTools.toString(allowedDescriptors) +
            STRINGS[7] + clientKeysAllowed +
            STRINGS[2] + accountQuotaAllowed +
            STRINGS[9] + ArrayTools.toString(interfaces) +
            STRINGS[3] + ArrayTools.toString(inetAddresses) +
            STRINGS[8] + ArrayTools.toString(sslCiphers) +
            STRINGS[4] + ArrayTools.toString(sslProtocols) +
            STRINGS[5] + ArrayTools.toString(defaultConfigurations) +
            '}';
    }

    // Turns an encoded literal into chars, flipping a lone char with the extra key.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XORs the chars with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
