package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Parameters of the server.
 */
@ClassMarker
public class ServerParameters {

    private static final String ALL_HOSTS_ADDRESS_IP4;
    private static final String ALL_HOSTS_ADDRESS_IP6;

    public String applicationName;
    public String company;
    private String applicationVersion;
    private String applicationInstanceId;
    private Date buildDate;
    private String osVersion;
    private String javaVersion;
    private String installDir;
    private ServerParameters.LicenseSummary license;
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

    private static String[] stringTable;

    /**
     * Create new server parameters.
     *
     * @param applicationName           application name.
     * @param company                   application company name.
     * @param applicationVersion        application version.
     * @param applicationInstanceId     application instance identifier.
     * @param buildDate                 application build date.
     * @param osVersion                 operation system version/info.
     * @param javaVersion               JVM version/info.
     * @param installDir                application installation directory.
     * @param license                   summary of the server license.
     * @param clientKeysAllowed         true if client keys are allowed.
     * @param accountQuotaAllowed       true if account quota is allowed.
     * @param interfaces                server network interfaces info.
     * @param sslCiphers                supported SSL ciphers.
     * @param sslFipsCiphers            FIPS compliant SSL ciphers.
     * @param sslProtocols              supported SSL protocols.
     * @param sshKexes                  supported SSH key exchanges.
     * @param sshCiphers                supported SSH ciphers.
     * @param sshFipsCiphers            FIPS compliant SSH ciphers.
     * @param sshMacs                   supported SSH message authentication algorithms.
     * @param sshFipsMacs               FIPS compliant SSH message authentication algorithms.
     * @param sshCompressions           supported SSH compression algorithms.
     * @param timeZone                  server time zone.
     */
    public ServerParameters(String applicationName, String company,
                            String applicationVersion, String applicationInstanceId,
                            Date buildDate, String osVersion, String javaVersion,
                            String installDir, LicenseSummary license,
                            boolean clientKeysAllowed, boolean accountQuotaAllowed,
                            NetworkInterfaceInfo[] interfaces, String[] sslCiphers,
                            String[] sslFipsCiphers, String[] sslProtocols,
                            String[] sshKexes, String[] sshCiphers,
                            String[] sshFipsCiphers, String[] sshMacs, String[] sshFipsMacs,
                            String[] sshCompressions, TimeZone timeZone) {
        Parameters.assertNotNull(applicationName);
        this.applicationName = applicationName;
        Parameters.assertNotNull(company);
        this.company = company;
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

    public ServerParameters() {
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    /**
     * Gets addresses of the local machine: two predefined entries followed by
     * the addresses of all {@link #interfaces}.
     *
     * @return array of addresses as string.
     */
    public String[] getInetAddresses() {
        List<String> inetAddresses = new LinkedList<String>();
        inetAddresses.add(labels[12]);
        inetAddresses.add(labels[9]);
        String[] table = getStringTable();
        for (NetworkInterfaceInfo netIf : interfaces) {
            String[] addresses = netIf.getAddresses();
            if (table == null) {
                return inetAddresses.toArray(addresses);
            }
            Collections.addAll(inetAddresses, addresses);
        }

        return inetAddresses.toArray(new String[inetAddresses.size()]);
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
        String[] table = getStringTable();
        String text = labels[7] + applicationName + '\'' + labels[0] + company + '\'' + labels[8] + applicationVersion + '\'' + labels[21] + applicationInstanceId + '\'' + labels[18] + buildDate + labels[22] + osVersion + '\'' + labels[17] + javaVersion + '\'' + labels[19] + installDir + '\'' + labels[4] + license + labels[5] + clientKeysAllowed + labels[13] + accountQuotaAllowed + labels[20] + Arrays.toString(interfaces) + labels[15] + Arrays.toString(sslCiphers) + labels[23] + Arrays.toString(sslFipsCiphers) + labels[1] + Arrays.toString(sslProtocols) + labels[3] + Arrays.toString(sshKexes) + labels[10] + Arrays.toString(sshCiphers) + labels[16] + Arrays.toString(sshFipsCiphers) + labels[2] + Arrays.toString(sshMacs) + labels[14] + Arrays.toString(sshFipsMacs) + labels[25] + Arrays.toString(sshCompressions) + labels[24] + timeZone + '}';

        if (table == null) {
            Parameters.setFlag(!Parameters.isFlag());
        }

        return text;
    }

    /**
     * Maintenance agreement information.
     */
    @ClassMarker
    public static class Maintenance {
        public Date expirationDate;

        private static final String expirationLabel;

        static {
            // decodes the label text
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ mask));
                index++;
            } while (index < chars.length);

            expirationLabel = new String(chars).intern();
        }

        /**
         * Create maintenance agreement information.
         *
         * @param expirationDate            expiration date.
         */
        public Maintenance(Date expirationDate) {
            this.expirationDate = expirationDate;
        }

        public Maintenance() {
        }

        @Override
        public String toString() {
            String sb = expirationLabel +
                    expirationDate +
                    '}';
            return sb;
        }
    }

    /**
     * Summary of the license information.
     */
    @ClassMarker
    public static class LicenseSummary {

        private static final String[] fieldLabels;

        static {
            // decodes the packed label strings, chunk by chunk
            String[] decoded = new String[8];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u000e';
            int offset = -1;
            int key = 37;
            boolean lastSegment = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 84;
                            break;
                        case 1:
                            mask = 37;
                            break;
                        case 2:
                            mask = 126;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 61;
                            break;
                        case 5:
                            mask = 4;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                decoded[count++] = new String(chars).intern();

                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (lastSegment) {
                    break;
                }
                packed = "";
                packedLength = ""
                        .length();
                chunkLength = '\u0014';
                offset = -1;
                key = 26;
                lastSegment = true;
            }

            fieldLabels = decoded;
        }

        public LicenseSummary(String id, String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate, ServerParameters.Maintenance maintenance) {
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

        public static ServerParameters.LicenseSummary summaryOf(com.elrorio.inet.mftserver.operation.LicenseSummary license) {
            return new ServerParameters.LicenseSummary(
                    license.id,
                    license.product,
                    license.owner,
                    license.type,
                    license.bindingHost,
                    license.bindingMac,
                    license.expirationDate,
                    new ServerParameters.Maintenance(license.maintenanceExpirationDate)
            );
        }

        /**
         * License id.
         */
        public String id;
        /**
         * Product the license was issued for.
         */
        public String product;
        /**
         * Name of the license owner.
         */
        public String owner;
        /**
         * License type.
         */
        public String type;
        /**
         * Host name the license bound to.
         */
        public String bindingHost;
        /**
         * Host's MAC address the license bound to.
         */
        public String bindingMac;
        /**
         * License expiration date.
         */
        public Date expirationDate;
        /**
         * Maintenance agreement information.
         */
        public ServerParameters.Maintenance maintenance;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            String sb2 = sb.append(fieldLabels[6]).append(id).append('\'').append(
                    fieldLabels[1]).append(product).append('\'').append(
                    fieldLabels[2]).append(owner).append('\'').append(
                    fieldLabels[5]).append(type).append('\'').append(
                    fieldLabels[7]).append(bindingHost).append('\'').append(
                    fieldLabels[3]).append(bindingMac).append('\'').append(
                    fieldLabels[4]).append(expirationDate).append(
                    fieldLabels[0]).append(maintenance).append('}').toString();
            return sb2;
        }
    }

    public static void setStringTable(String[] stringTable) {
        ServerParameters.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return ServerParameters.stringTable;
    }

    private static final String[] labels;

    static {
        // decodes the packed label strings, chunk by chunk
        String[] decoded = new String[26];
        int count = 0;
        setStringTable(new String[1]);
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        int key = 12;
        boolean lastSegment = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u000b';
            offset = -1;
            key = 4;
            lastSegment = true;
        }

        labels = decoded;
        ALL_HOSTS_ADDRESS_IP6 = labels[6];
        ALL_HOSTS_ADDRESS_IP4 = labels[11];
    }
}
