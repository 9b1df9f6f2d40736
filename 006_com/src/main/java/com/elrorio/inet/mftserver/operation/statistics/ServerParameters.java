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

import static com.elrorio.util.Parameters.assertNotNull;

@ApplicationMarker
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

    private LicenseSummary license;

    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;

    private NetworkInterfaceInfo[] interfaces;

    private String[] sslCiphers;
    private String[] sslFipsCiphers;
    private String[] sslProtocols;
    private String[] sshKexes;
    private String[] sshHostKeys;
    private String[] sshCiphers;
    private String[] sshFipsCiphers;
    private String[] sshMacs;
    private String[] sshFipsMacs;
    private String[] sshCompressions;

    private TimeZone timeZone;

    private static final int[] MASK = {30, 5, 49, 69, 127, 65, 119};

    private static int flag;
    private static final String[] STRINGS;

    // Builds the string table from its packed, encoded form
    static {
        String[] strings = new String[27];
        int count = 0;
        setFlag(0);
        count = unpack("", '\u000f', 31, strings, count);
        unpack("", '\u0002', 21, strings, count);
        STRINGS = strings;
        ALL_HOSTS_ADDRESS_IP4 = STRINGS[19];
        ALL_HOSTS_ADDRESS_IP6 = STRINGS[4];
    }

    // Packed form: the first chunk, then each further chunk preceded by its length as a char
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ServerParameters(String applicationName, String company, String applicationVersion,
                            String applicationInstanceId, Date buildDate, String osVersion, String javaVersion,
                            String installDir, LicenseSummary license, boolean clientKeysAllowed, boolean accountQuotaAllowed,
                            NetworkInterfaceInfo[] interfaces, String[] sslCiphers, String[] sslFipsCiphers,
                            String[] sslProtocols, String[] sshKexes, String[] sshHostKeys, String[] sshCiphers,
                            String[] sshFipsCiphers, String[] sshMacs, String[] sshFipsMacs, String[] sshCompressions,
                            TimeZone timeZone) {

        assertNotNull(applicationName);
        this.applicationName = applicationName;

        assertNotNull(company);
        this.company = company;

        assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;

        assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;

        assertNotNull(buildDate);
        this.buildDate = buildDate;

        this.osVersion = osVersion;
        this.javaVersion = javaVersion;

        assertNotNull(installDir);
        this.installDir = installDir;

        this.license = license;

        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;

        assertNotNull(interfaces);
        this.interfaces = interfaces;

        assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;

        assertNotNull(sslFipsCiphers);
        this.sslFipsCiphers = sslFipsCiphers;

        assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;

        assertNotNull(sshKexes);
        this.sshKexes = sshKexes;

        assertNotNull(sshHostKeys);
        this.sshHostKeys = sshHostKeys;

        assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;

        assertNotNull(sshFipsCiphers);
        this.sshFipsCiphers = sshFipsCiphers;

        assertNotNull(sshMacs);
        this.sshMacs = sshMacs;

        assertNotNull(sshFipsMacs);
        this.sshFipsMacs = sshFipsMacs;

        assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;

        assertNotNull(timeZone);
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
        assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationInstanceId() {
        return applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {
        assertNotNull(applicationInstanceId);
        this.applicationInstanceId = applicationInstanceId;
    }

    public Date getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(Date buildDate) {
        assertNotNull(buildDate);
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
        assertNotNull(installDir);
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
        assertNotNull(interfaces);
        this.interfaces = interfaces;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {
        assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;
    }

    public String[] getSslFipsCiphers() {
        return sslFipsCiphers;
    }

    public void setSslFipsCiphers(String[] sslFipsCiphers) {
        assertNotNull(sslFipsCiphers);
        this.sslFipsCiphers = sslFipsCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {
        assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;
    }

    public String[] getSshKexes() {
        return sshKexes;
    }

    public void setSshKexes(String[] sshKexes) {
        assertNotNull(sshKexes);
        this.sshKexes = sshKexes;
    }

    public String[] getSshHostKeys() {
        return sshHostKeys;
    }

    public void setSshHostKeys(String[] sshHostKeys) {
        assertNotNull(sshHostKeys);
        this.sshHostKeys = sshHostKeys;
    }

    public String[] getSshCiphers() {
        return sshCiphers;
    }

    public void setSshCiphers(String[] sshCiphers) {
        assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;
    }

    public String[] getSshFipsCiphers() {
        return sshFipsCiphers;
    }

    public void setSshFipsCiphers(String[] sshFipsCiphers) {
        assertNotNull(sshFipsCiphers);
        this.sshFipsCiphers = sshFipsCiphers;
    }

    public String[] getSshMacs() {
        return sshMacs;
    }

    public void setSshMacs(String[] sshMacs) {
        assertNotNull(sshMacs);
        this.sshMacs = sshMacs;
    }

    public String[] getSshFipsMacs() {
        return sshFipsMacs;
    }

    public void setSshFipsMacs(String[] sshFipsMacs) {
        assertNotNull(sshFipsMacs);
        this.sshFipsMacs = sshFipsMacs;
    }

    public String[] getSshCompressions() {
        return sshCompressions;
    }

    public void setSshCompressions(String[] sshCompressions) {
        assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;
    }

    public String[] getInetAddresses() {
        List<String> result = new LinkedList();
        result.add(STRINGS[25]);
        int currentFlag = getFlag();
        result.add(STRINGS[1]);

        for (NetworkInterfaceInfo networkInterface : interfaces) {
            String[] addresses = networkInterface.getAddresses();
            if (currentFlag != 0) {
                return result.toArray(addresses);
            }
            Collections.addAll(result, addresses);
        }

        return result.toArray(new String[0]);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        assertNotNull(timeZone);
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        int check = flagCheck();
        String result = STRINGS[16] + this.applicationName + '\'' +
                STRINGS[6] + this.company + '\'' +
                STRINGS[9] + this.applicationVersion + '\'' +
                STRINGS[24] + this.applicationInstanceId + '\'' +
                STRINGS[23] + this.buildDate +
                STRINGS[15] + this.osVersion + '\'' +
                STRINGS[0] + this.javaVersion + '\'' +
                STRINGS[14] + this.installDir + '\'' +
                STRINGS[3] + this.license +
                STRINGS[21] + this.clientKeysAllowed +
                STRINGS[26] + this.accountQuotaAllowed +
                STRINGS[7] + Arrays.toString(this.interfaces) +
                STRINGS[12] + Arrays.toString(this.sslCiphers) +
                STRINGS[8] + Arrays.toString(this.sslFipsCiphers) +
                STRINGS[2] + Arrays.toString(this.sslProtocols) +
                STRINGS[22] + Arrays.toString(this.sshKexes) +
                STRINGS[10] + Arrays.toString(this.sshHostKeys) +
                STRINGS[18] + Arrays.toString(this.sshCiphers) +
                STRINGS[5] + Arrays.toString(this.sshFipsCiphers) +
                STRINGS[11] + Arrays.toString(this.sshMacs) +
                STRINGS[20] + Arrays.toString(this.sshFipsMacs) +
                STRINGS[13] + Arrays.toString(this.sshCompressions) +
                STRINGS[17] + this.timeZone +
                '}';
        if (check == 0) {
            Parameters.setFlags(new int[5]);
        }
        return result;
    }

    public static void setFlag(int flag) {
        ServerParameters.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int flagCheck() {
        if (getFlag() == 0) {
            return 13;
        }
        return 0;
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
        public String supportLevel;

        private static final int[] MASK = {89, 65, 115, 62, 39, 66, 25};

        private static final String[] STRINGS;

        // Builds the string table from its packed, encoded form
        static {
            String[] strings = new String[9];
            int count = 0;
            count = unpack("", '\t', 71, strings, count);
            unpack("", '\u000f', 83, strings, count);
            STRINGS = strings;
        }

        // Packed form: the first chunk, then each further chunk preceded by its length as a char
        private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
            int length = packed.length();
            int chunkLength = firstLength;
            int position = 0;
            while (true) {
                target[count++] = decode(packed.substring(position, position + chunkLength), key);
                position += chunkLength;
                if (position >= length) {
                    return count;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }

        private static String decode(String chunk, int key) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        public static LicenseSummary summaryOf(com.elrorio.inet.mftserver.operation.LicenseSummary license) {
            return new ServerParameters.LicenseSummary(license.id,
                    license.product,
                    license.owner,
                    license.type,
                    license.bindingHost,
                    license.bindingMac,
                    license.expirationDate,
                    new Maintenance(license.maintenanceExpirationDate),
                    license.supportLevel);
        }

        public LicenseSummary(String id, String product, String owner, String type, String bindingHost,
                              String bindingMac, Date expirationDate, Maintenance maintenance, String supportLevel) {
            this.id = id;
            this.product = product;
            this.owner = owner;
            this.type = type;
            this.bindingHost = bindingHost;
            this.bindingMac = bindingMac;
            this.expirationDate = expirationDate;
            this.maintenance = maintenance;
            this.supportLevel = supportLevel;
        }

        public LicenseSummary() {
        }

        @Override
        public String toString() {
            return (STRINGS[3] + this.id + '\'' +
                    STRINGS[2] + this.product + '\'' +
                    STRINGS[0] + this.owner + '\'' +
                    STRINGS[1] + this.type + '\'' +
                    STRINGS[7] + this.bindingHost + '\'' +
                    STRINGS[4] + this.bindingMac + '\'' +
                    STRINGS[6] + this.expirationDate +
                    STRINGS[5] + this.maintenance +
                    STRINGS[8] + this.supportLevel + '\'' +
                    '}');
        }
    }

    @ApplicationMarker
    public static class Maintenance {
        private static final int[] MASK = {125, 46, 92, 89, 119, 14, 99};

        private static final String prefix;
        public Date expirationDate;

        static {
            prefix = decode("", 100);
        }

        private static String decode(String encoded, int key) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        public Maintenance(Date expirationDate) {
            this.expirationDate = expirationDate;
        }

        public Maintenance() {
        }

        @Override
        public String toString() {
            return prefix + this.expirationDate + '}';
        }
    }
}
