package com.elrorio.inet.mftserver.operation.statistics;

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
    
    private String applicationVersion;
    private String applicationInstanceId;
    private Date buildDate;
    private String osVersion;
    private String javaVersion;
    private String installDir;
    private LicenseSummary license;
    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;
    private NetworkInterfaceInfo[] interfaces;
    private String[] sslCiphers;
    private String[] sslFipsCiphers;
    private String[] sslProtocols;
    private String[] sshKexes;
    private String[] sshCiphers;
    private String[] sshFipsCiphers;
    private String[] sshMacs;
    private String[] sshFipsMacs;
    private String[] sshCompressions;
    private TimeZone timeZone;
    private static boolean restricted = false;
    private static final String[] strings;

    private static final String ALL_HOSTS_ADDRESS_IP4;
    private static final String ALL_HOSTS_ADDRESS_IP6;
    
    public ServerParameters(String applicationVersion, String applicationInstanceId, Date buildDate, String osVersion,
        String javaVersion, String installDir, LicenseSummary license, boolean clientKeysAllowed,
        boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] sslCiphers,
        String[] sslFipsCiphers, String[] sslProtocols, String[] sshKexes, String[] sshCiphers,
        String[] sshFipsCiphers, String[] sshMacs, String[] sshFipsMacs, String[] sshCompressions,
        TimeZone timeZone) {
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        Parameters.assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull(buildDate);
        this.buildDate = buildDate;
        this.osVersion = osVersion;
        this.javaVersion = javaVersion;
        Parameters.assertNotNull(installDir);
        this.installDir = installDir;
        this.license = license;
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;
        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;
        Parameters.assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;
        Parameters.assertNotNull(sslFipsCiphers);
        this.sslFipsCiphers = sslFipsCiphers;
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
    }

    public ServerParameters() {}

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

    public Date getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(Date buildDate) {
        Parameters.assertNotNull(buildDate);
        this.buildDate = buildDate;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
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

    public String[] getSslFipsCiphers() {
        return sslFipsCiphers;
    }

    public void setSslFipsCiphers(String[] sslFipsCiphers) {
        Parameters.assertNotNull(sslFipsCiphers);
        this.sslFipsCiphers = sslFipsCiphers;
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
        final List<String> inetAddresses = new LinkedList<String>();
        inetAddresses.add(strings[17]);
        boolean unrestricted = ServerParameters.isUnrestricted();
        inetAddresses.add(strings[21]);
        String[] addresses = new String[0];
        for (NetworkInterfaceInfo info : interfaces) {
            String[] interfaceAddresses = info.getAddresses();
            if (!unrestricted) {
                // the first interface's array becomes the target of toArray
                addresses = interfaceAddresses;
                break;
            }
            Collections.addAll(inetAddresses, interfaceAddresses);
        }
        return inetAddresses.toArray(addresses);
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
        boolean unrestricted = ServerParameters.isUnrestricted();
        String result = new StringBuilder()
            .append(strings[3])
            .append(applicationVersion)
            .append('\'')
            .append(strings[4])
            .append(applicationInstanceId)
            .append('\'')
            .append(strings[12])
            .append(buildDate)
            .append(strings[13])
            .append(osVersion)
            .append('\'')
            .append(strings[2])
            .append(javaVersion)
            .append('\'')
            .append(strings[9])
            .append(installDir)
            .append('\'')
            .append(strings[7])
            .append(license)
            .append(strings[16])
            .append(clientKeysAllowed)
            .append(strings[22])
            .append(accountQuotaAllowed)
            .append(strings[15])
            .append(Arrays.toString(interfaces))
            .append(strings[1])
            .append(Arrays.toString(sslCiphers))
            .append(strings[23])
            .append(Arrays.toString(sslFipsCiphers))
            .append(strings[20])
            .append(Arrays.toString(sslProtocols))
            .append(strings[6])
            .append(Arrays.toString(sshKexes))
            .append(strings[18])
            .append(Arrays.toString(sshCiphers))
            .append(strings[0])
            .append(Arrays.toString(sshFipsCiphers))
            .append(strings[10])
            .append(Arrays.toString(sshMacs))
            .append(strings[14])
            .append(Arrays.toString(sshFipsMacs))
            .append(strings[19])
            .append(Arrays.toString(sshCompressions))
            .append(strings[8])
            .append(timeZone != null ? timeZone.getDisplayName() : "")
            .append('\'')
            .append('}')
            .toString();
        if (!unrestricted) {
            Parameters.setState(new String[4]);
        }
        return result;
    }

    public static void setRestricted(boolean restricted) {
        ServerParameters.restricted = restricted;
    }

    public static boolean isRestricted() {
        return restricted;
    }

    public static boolean isUnrestricted() {
        return ! isRestricted();
    }

    @ApplicationMarker
    public static class LicenseSummary {

        public String id;
        public String product;
        public String owner;
        public String type;
        public String bindingHost;
        public String bindingMac;
        public Date expirationDate;
        public Maintenance maintenance;
        private static final String[] strings;

        // Decodes the packed lookup strings.
        static {
            String[] decoded = new String[8];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char segmentLength = '\t';
            int position = -1;
            int key = 81;
            boolean lastPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 10;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 98;
                            break;
                        default:
                            mask = 108;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                segmentLength = '\u000e';
                position = -1;
                key = 42;
                lastPart = true;
            }
            strings = decoded;
        }

        public static LicenseSummary summaryOf(com.elrorio.inet.mftserver.operation.LicenseSummary mftserverLicenseSummary) {
            return new LicenseSummary(
                    mftserverLicenseSummary.id,
                    mftserverLicenseSummary.product,
                    mftserverLicenseSummary.owner,
                    mftserverLicenseSummary.type,
                    mftserverLicenseSummary.bindingHost,
                    mftserverLicenseSummary.bindingMac,
                    mftserverLicenseSummary.expirationDate,
                    new Maintenance(mftserverLicenseSummary.maintenanceExpirationDate)
            );
        }

        public LicenseSummary(String id, String product, String owner, String type, String bindingHost,
                              String bindingMac, Date expirationDate, Maintenance maintenance) {
            this.id = id;
            this.product = product;
            this.owner = owner;
            this.type = type;
            this.bindingHost = bindingHost;
            this.bindingMac = bindingMac;
            this.expirationDate = expirationDate;
            this.maintenance = maintenance;
        }

        public LicenseSummary() {
        }

        @Override
        public String toString() {
            return strings[3] + id + '\'' +
                    strings[7] + product + '\'' +
                    strings[0] + owner + '\'' +
                    strings[1] + type + '\'' +
                    strings[5] + bindingHost + '\'' +
                    strings[4] + bindingMac + '\'' +
                    strings[2] + expirationDate +
                    strings[6] + maintenance +
                    '}';
        }
    }

    @ApplicationMarker
    public static class Maintenance {

        public Date expirationDate;
        private static final String prefix;

        // Decodes the packed lookup string.
        static {
            char[] chars = "".toCharArray();
            int key = 38;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            prefix = new String(chars).intern();
        }

        public Maintenance(Date expirationDate) {
            this.expirationDate = expirationDate;
        }

        public Maintenance() {
        }

        @Override
        public String toString() {
            return prefix + expirationDate + '}';
        }
    }


    // Decodes the packed lookup strings and the address constants taken from them.
    static {
        String[] decoded = new String[24];
        int count = 0;
        setRestricted(false);
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0011';
        int position = -1;
        int key = 58;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0016';
            position = -1;
            key = 4;
            lastPart = true;
        }
        strings = decoded;
        ALL_HOSTS_ADDRESS_IP6 = strings[5];
        ALL_HOSTS_ADDRESS_IP4 = strings[11];
    }
}
