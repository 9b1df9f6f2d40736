package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@ApplicationMarker
public class ServerParameters {

    private static final String[] messages;

    static {
        ALL_HOSTS_ADDRESS = decode("");
        String[] decoded = new String[15];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        messages = decoded;
    }

    private static final String ALL_HOSTS_ADDRESS;

    private String applicationVersion;

    private String installDir;

    private ServerLicense license;

    private Class[] allowedDescriptors;

    private Class[] allowedServices;

    private boolean clientKeysAllowed;

    private boolean accountQuotaAllowed;

    private NetworkInterfaceInfo[] interfaces;

    private String[] sslCiphers;

    private String[] sslProtocols;

    private String[] sshKexes;

    private String[] sshCiphers;

    private String[] sshMacs;

    private String[] sshCompressions;

    private Configuration[] defaultConfigurations;

    public ServerParameters(
	        String applicationVersion, String installDir, ServerLicense license,
	        Class[] allowedDescriptors, Class[] allowedServices, boolean clientKeysAllowed,
	        boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] sslCiphers,
	        String[] sslProtocols, String[] sshKexes, String[] sshCiphers, String[] sshMacs,
	        String[] sshCompressions, Configuration[] defaultConfigurations) {
        Preconditions.notNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        Preconditions.notNull(installDir);
        this.installDir = installDir;
        Preconditions.notNull(license);
        this.license = license;
        Preconditions.notNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;
        Preconditions.notNull(allowedServices);
        this.allowedServices = allowedServices;
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;
        Preconditions.notNull(interfaces);
        this.interfaces = interfaces;
        Preconditions.notNull(sslCiphers);
        this.sslCiphers = sslCiphers;
        Preconditions.notNull(sslProtocols);
        this.sslProtocols = sslProtocols;
        Preconditions.notNull(sshKexes);
        this.sshKexes = sshKexes;
        Preconditions.notNull(sshCiphers);
        this.sshCiphers = sshCiphers;
        Preconditions.notNull(sshMacs);
        this.sshMacs = sshMacs;
        Preconditions.notNull(sshCompressions);
        this.sshCompressions = sshCompressions;
        Preconditions.notNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    public ServerParameters() {
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        Preconditions.notNull(applicationVersion);
        this.applicationVersion = applicationVersion;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        Preconditions.notNull(installDir);
        this.installDir = installDir;
    }

    public ServerLicense getLicense() {
        return license;
    }

    public void setLicense(ServerLicense license) {
        Preconditions.notNull(license);
        this.license = license;
    }

    public Class[] getAllowedDescriptors() {
        return allowedDescriptors;
    }

    public void setAllowedDescriptors(Class[] allowedDescriptors) {
        Preconditions.notNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;
    }

    public boolean allowsDescriptor(Class c) {
        return Algorithms.find(allowedDescriptors, new Equals(c)) != null;
    }

    public Class[] getAllowedServices() {
        return allowedServices;
    }

    public void setAllowedServices(Class[] allowedServices) {
        Preconditions.notNull(allowedServices);
        this.allowedServices = allowedServices;
    }

    public boolean allowsService(Class c) {
        return Algorithms.find(allowedServices, new Equals(c)) != null;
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
        Preconditions.notNull(interfaces);
        this.interfaces = interfaces;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {
        Preconditions.notNull(sslCiphers);
        this.sslCiphers = sslCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {
        Preconditions.notNull(sslProtocols);
        this.sslProtocols = sslProtocols;
    }

    public String[] getSshKexes() {
        return sshKexes;
    }

    public void setSshKexes(String[] sshKexes) {
        Preconditions.notNull(sshKexes);
        this.sshKexes = sshKexes;
    }

    public String[] getSshCiphers() {
        return sshCiphers;
    }

    public void setSshCiphers(String[] sshCiphers) {
        Preconditions.notNull(sshCiphers);
        this.sshCiphers = sshCiphers;
    }

    public String[] getSshMacs() {
        return sshMacs;
    }

    public void setSshMacs(String[] sshMacs) {
        Preconditions.notNull(sshMacs);
        this.sshMacs = sshMacs;
    }

    public String[] getSshCompressions() {
        return sshCompressions;
    }

    public void setSshCompressions(String[] sshCompressions) {
        Preconditions.notNull(sshCompressions);
        this.sshCompressions = sshCompressions;
    }

    public Configuration[] getDefaultConfigurations() {
        return defaultConfigurations;
    }

    public void setDefaultConfigurations(Configuration[] defaultConfigurations) {
        Preconditions.notNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    public Configuration findConfiguration(final Class type) {
        return Algorithms.find(defaultConfigurations, new Instance(type));
    }

    public String[] getInetAddresses() {
        List al = new LinkedList();
        al.add(ALL_HOSTS_ADDRESS);
        for (NetworkInterfaceInfo i : interfaces) {
            String[] addrs = i.getAddresses();
            for (String a : addrs)
                al.add(a);
        }
        return (String[]) al.toArray(new String[al.size()]);
    }

    public String toString() {
        return messages[2] + applicationVersion + '\'' +
                messages[12] + installDir + '\'' +
                messages[4] + license +
                messages[10] + Arrays.toString(allowedDescriptors) +
                messages[14] + Arrays.toString(allowedServices) +
                messages[8] + clientKeysAllowed +
                messages[6] + accountQuotaAllowed +
                messages[11] + Arrays.toString(interfaces) +
                messages[9] + Arrays.toString(sslCiphers) +
                messages[1] + Arrays.toString(sslProtocols) +
                messages[0] + Arrays.toString(sshKexes) +
                messages[3] + Arrays.toString(sshCiphers) +
                messages[5] + Arrays.toString(sshMacs) +
                messages[7] + Arrays.toString(sshCompressions) +
                messages[13] + Arrays.toString(defaultConfigurations) + '}';
    }

    // Restores a masked string literal by XOR-ing each character with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
