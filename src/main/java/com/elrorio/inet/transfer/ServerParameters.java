package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;

@SuppressWarnings("UnusedDeclaration")
public class ServerParameters {

    private String          installDir;
    private ServerLicense   license;
    private Class[]         allowedDescriptors;
    private boolean         clientKeysAllowed;
    private boolean         accountQuotaAllowed;
    private NetworkInterfaceInfo[] interfaces;
    private String[]        inetAddresses;
    private String[]        sslCiphers;
    private Configuration[] defaultConfigurations;
    public static boolean   singlePassFlag;

    /**
     * Sets the install directory, license, descriptors, interfaces, addresses, ciphers and default configurations.
     *
     * @param installDir            installDir of Server.
     * @param license               license for the Server.
     * @param allowedDescriptors    the descriptors supported by the Server.
     * @param clientKeysAllowed     whether or not client keys are allowed.
     * @param accountQuotaAllowed   whether or not the account quota option is allowed.
     * @param interfaces            network interfaces.
     * @param inetAddresses         addresses.
     * @param sslCiphers            list of SSL cipher suites allowed.
     * @param defaultConfigurations default configurations.
     */
    public ServerParameters(
        String installDir, ServerLicense license, Class[] allowedDescriptors, boolean clientKeysAllowed,
        boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] inetAddresses, String[] sslCiphers,
        Configuration[] defaultConfigurations) {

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
        return strings[1] + installDir + '\'' + strings[7] + license + strings[5] + Arrays.toString(allowedDescriptors) + strings[0] + clientKeysAllowed + strings[3] + accountQuotaAllowed + strings[2] + Arrays.toString(interfaces) + strings[8] + Arrays.toString(inetAddresses) + strings[6] + Arrays.toString(sslCiphers) + strings[4] + Arrays.toString(defaultConfigurations) + '}';
    }

    private static final String strings[] = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    private static char[] prepare(String s) {
        char ca[] = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 0x16;
        return ca;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 113; break;
                case 1: key = 118; break;
                case 2: key = 125; break;
                case 3: key = 80; break;
                default: key = 22; break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }

}
