package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mftserver.operation.LicenseInfo;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

@ApplicationMarker
public class ServerParameters {

    private static final String ALL_HOSTS_ADDRESS;
    private static final String[] labels;
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setGuardArray(new int[1]);
        char segmentLength = '\u0007';
        int key = 69;
        boolean secondTable = false;
        int position = -1;
        // each encoded table holds segments, each after the character giving its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            // the remaining labels come from a second table with its own key
            secondTable = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u000e';
            key = 57;
            position = -1;
        }
        labels = decoded;
        ALL_HOSTS_ADDRESS = labels[12];
    }

    private String applicationVersion;
    private String applicationInstanceId;
    private String installDir;
    private LicenseSummary license;

    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;

    private NetworkInterfaceInfo[] interfaces;

    private String[] sslCiphers;
    private String[] sslProtocols;
    private String[] sshKexes;
    private String[] sshCiphers;
    private String[] sshFipsCiphers;
    private String[] sshMacs;
    private String[] sshFipsMacs;
    private String[] sshCompressions;
    private TimeZone timeZone;

    public ServerParameters(String applicationVersion, String applicationInstanceId, String installDir, LicenseSummary license, boolean clientKeysAllowed, boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] sslCiphers, String[] sslProtocols, String[] sshKexes, String[] sshCiphers, String[] sshFipsCiphers,  String[] sshMacs, String[] sshFipsMacs, String[] sshCompressions, TimeZone timeZone) {
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(installDir);
        this.installDir = installDir;
        Parameters.assertNotNull(license);
        this.license = license;
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;
        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;
        Parameters.assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;
        Parameters.assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;
        Parameters.assertNotNull(sshKexes);
        this.sshKexes = sshKexes;
        Parameters.assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;
        Parameters.assertNotNull(sshFipsCiphers);
        this.sshFipsCiphers = sshFipsCiphers;
        Parameters.assertNotNull(sshMacs);
        this.sshMacs = sshMacs;
        Parameters.assertNotNull(sshFipsMacs);
        this.sshFipsMacs = sshFipsMacs;
        Parameters.assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;
        Parameters.assertNotNull(timeZone);
        this.timeZone = timeZone;
        if (Parameters.getGuardArray() != null) {
            setGuardArray(new int[1]);
        }
    }

    public ServerParameters() {
    }


    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationInstanceId() {
        return applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        Parameters.assertNotNull(installDir);
        this.installDir = installDir;
    }

    public LicenseSummary getLicense() {
        return license;
    }

    public void setLicense(LicenseSummary license) {
        Parameters.assertNotNull(license);
        this.license = license;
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
        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {
        Parameters.assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {
        Parameters.assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;
    }

    public String[] getSshKexes() {
        return sshKexes;
    }

    public void setSshKexes(String[] sshKexes) {
        Parameters.assertNotNull(sshKexes);
        this.sshKexes = sshKexes;
    }

    public String[] getSshCiphers() {
        return sshCiphers;
    }

    public void setSshCiphers(String[] sshCiphers) {
        Parameters.assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;
    }

    public String[] getSshFipsCiphers() {
        return sshFipsCiphers;
    }

    public void setSshFipsCiphers(String[] sshFipsCiphers) {
        Parameters.assertNotNull(sshFipsCiphers);
        this.sshFipsCiphers = sshFipsCiphers;
    }

    public String[] getSshMacs() {
        return sshMacs;
    }

    public void setSshMacs(String[] sshMacs) {
        Parameters.assertNotNull(sshMacs);
        this.sshMacs = sshMacs;
    }

    public String[] getSshFipsMacs() {
        return sshFipsMacs;
    }

    public void setSshFipsMacs(String[] sshFipsMacs) {
        Parameters.assertNotNull(sshFipsMacs);
        this.sshFipsMacs = sshFipsMacs;
    }

    public String[] getSshCompressions() {
        return sshCompressions;
    }

    public void setSshCompressions(String[] sshCompressions) {
        Parameters.assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;
    }

    public String[] getInetAddresses() {
        List<String> addresses = new LinkedList<>();
        int[] guard = getGuardArray();
        addresses.add(labels[0]);
        for (NetworkInterfaceInfo interfaceInfo : interfaces) {
                String[] interfaceAddresses = interfaceInfo.getAddresses();
                if (guard == null) {
                    return addresses.toArray(interfaceAddresses);
                }
                Collections.addAll(addresses, interfaceAddresses);
        }
        return addresses.toArray(new String[addresses.size()]);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        Parameters.assertNotNull(timeZone);
        this.timeZone = timeZone;
    }


    @Override
    public String toString() {
        int[] guard = getGuardArray();
        String result = new StringBuilder()
                .append(labels[17]).append(applicationVersion).append('\'')
                .append(labels[9]).append(applicationInstanceId).append('\'')
                .append(labels[16]).append(installDir).append('\'')
                .append(labels[4]).append(license)
                .append(labels[1]).append(clientKeysAllowed)
                .append(labels[13]).append(accountQuotaAllowed)
                .append(labels[3]).append(Arrays.toString(interfaces))
                .append(labels[5]).append(Arrays.toString(sslCiphers))
                .append(labels[14]).append(Arrays.toString(sslProtocols))
                .append(labels[10]).append(Arrays.toString(sshKexes))
                .append(labels[11]).append(Arrays.toString(sshCiphers))
                .append(labels[2]).append(Arrays.toString(sshFipsCiphers))
                .append(labels[8]).append(Arrays.toString(sshMacs))
                .append(labels[6]).append(Arrays.toString(sshFipsMacs))
                .append(labels[7]).append(Arrays.toString(sshCompressions))
                .append(labels[15]).append(timeZone != null ? timeZone.getDisplayName() : "").append('\'')
                .append('}')
                .toString();
        if (guard == null) {
            Parameters.setGuardArray(new int[1]);
        }
        return result;
    }

    @ApplicationMarker
    public static class LicenseSummary {

        public final String product;
        public final String owner;
        public final String type;
        public final String bindingHost;
        public final String bindingMac;
        public final Date expirationDate;


        public static LicenseSummary summaryOf(LicenseInfo licenseInfo) {
            return new LicenseSummary(
                    licenseInfo.getProduct(),
                    licenseInfo.getOwner(),
                    licenseInfo.getType(),
                    licenseInfo.getBindingHost(),
                    licenseInfo.getBindingMac(),
                    licenseInfo.getExpirationDate()
            );
        }

        public LicenseSummary(String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate) {
            this.product = product;
            this.owner = owner;
            this.type = type;
            this.bindingHost = bindingHost;
            this.bindingMac = bindingMac;
            this.expirationDate = expirationDate;
        }
    }

    private static int[] guardArray;

    public static void setGuardArray(int[] guardArray) {
        ServerParameters.guardArray = guardArray;
    }

    public static int[] getGuardArray() {
        return guardArray;
    }
}
