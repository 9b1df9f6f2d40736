package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

@SourceMarker
public class ServerParameters {

    private static final String ALL_HOSTS_ADDRESS_IP4;
    private static final String ALL_HOSTS_ADDRESS_IP6;

    private String applicationVersion;
    private String applicationInstanceId;
    private Date buildDate;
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

    private static int flowState;
    private static final String[] STRINGS;

    // Decodes the string table from two encoded blocks of length-prefixed parts.
    static {
        String[] strings = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\f';
        int position = -1;
        setFlowState(77);
        int key = 11;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\n';
            position = -1;
            key = 48;
            secondBlock = true;
        }
        STRINGS = strings;
        ALL_HOSTS_ADDRESS_IP6 = STRINGS[11];
        ALL_HOSTS_ADDRESS_IP4 = STRINGS[13];
    }


    public ServerParameters(String applicationVersion, String applicationInstanceId, Date buildDate, String installDir,
                            LicenseSummary license, boolean clientKeysAllowed, boolean accountQuotaAllowed,
                            NetworkInterfaceInfo[] interfaces, String[] sslCiphers, String[] sslFipsCiphers,
                            String[] sslProtocols, String[] sshKexes, String[] sshCiphers, String[] sshFipsCiphers,
                            String[] sshMacs, String[] sshFipsMacs, String[] sshCompressions, TimeZone timeZone) {
        Parameters.assertNotNull( applicationVersion );
        int flow = flowCheck();
        this.applicationVersion = applicationVersion;
        Parameters.assertNotNull( applicationInstanceId );
        this.applicationInstanceId = applicationInstanceId;
        Parameters.assertNotNull( buildDate );
        this.buildDate = buildDate;
        Parameters.assertNotNull( installDir );
        this.installDir = installDir;
        Parameters.assertNotNull( license );
        this.license = license;
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;
        Parameters.assertNotNull( interfaces );
        this.interfaces = interfaces;
        Parameters.assertNotNull( sslCiphers );
        this.sslCiphers = sslCiphers;
        Parameters.assertNotNull( sslFipsCiphers );
        this.sslFipsCiphers = sslFipsCiphers;
        Parameters.assertNotNull( sslProtocols );
        this.sslProtocols = sslProtocols;
        Parameters.assertNotNull( sshKexes );
        this.sshKexes = sshKexes;
        Parameters.assertNotNull( sshCiphers );
        this.sshCiphers = sshCiphers;
        Parameters.assertNotNull( sshFipsCiphers );
        this.sshFipsCiphers = sshFipsCiphers;
        Parameters.assertNotNull( sshMacs );
        this.sshMacs = sshMacs;
        Parameters.assertNotNull( sshFipsMacs );
        this.sshFipsMacs = sshFipsMacs;
        Parameters.assertNotNull( sshCompressions );
        this.sshCompressions = sshCompressions;
        Parameters.assertNotNull( timeZone );
        this.timeZone = timeZone;
        if (Parameters.getMarker() != null) {
            flow++;
            setFlowState( flow );
        }
    }

    public ServerParameters() {
    }


    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        Parameters.assertNotNull( applicationVersion );
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationInstanceId() {
        return applicationInstanceId;
    }

    public void setApplicationInstanceId(String applicationInstanceId) {
        Parameters.assertNotNull( applicationInstanceId );
        this.applicationInstanceId = applicationInstanceId;
    }

    public Date getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(Date buildDate) {
        Parameters.assertNotNull( buildDate );
        this.buildDate = buildDate;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        Parameters.assertNotNull( installDir );
        this.installDir = installDir;
    }

    public LicenseSummary getLicense() {
        return license;
    }

    public void setLicense(LicenseSummary license) {
        Parameters.assertNotNull( license );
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
        Parameters.assertNotNull( interfaces );
        this.interfaces = interfaces;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {
        Parameters.assertNotNull( sslCiphers );
        this.sslCiphers = sslCiphers;
    }

    public String[] getSslFipsCiphers() {
        return sslFipsCiphers;
    }

    public void setSslFipsCiphers(String[] sslFipsCiphers) {
        Parameters.assertNotNull( sslFipsCiphers );
        this.sslFipsCiphers = sslFipsCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {
        Parameters.assertNotNull( sslProtocols );
        this.sslProtocols = sslProtocols;
    }

    public String[] getSshKexes() {
        return sshKexes;
    }

    public void setSshKexes(String[] sshKexes) {
        Parameters.assertNotNull( sshKexes );
        this.sshKexes = sshKexes;
    }

    public String[] getSshCiphers() {
        return sshCiphers;
    }

    public void setSshCiphers(String[] sshCiphers) {
        Parameters.assertNotNull( sshCiphers );
        this.sshCiphers = sshCiphers;
    }

    public String[] getSshFipsCiphers() {
        return sshFipsCiphers;
    }

    public void setSshFipsCiphers(String[] sshFipsCiphers) {
        Parameters.assertNotNull( sshFipsCiphers );
        this.sshFipsCiphers = sshFipsCiphers;
    }

    public String[] getSshMacs() {
        return sshMacs;
    }

    public void setSshMacs(String[] sshMacs) {
        Parameters.assertNotNull( sshMacs );
        this.sshMacs = sshMacs;
    }

    public String[] getSshFipsMacs() {
        return sshFipsMacs;
    }

    public void setSshFipsMacs(String[] sshFipsMacs) {
        Parameters.assertNotNull( sshFipsMacs );
        this.sshFipsMacs = sshFipsMacs;
    }

    public String[] getSshCompressions() {
        return sshCompressions;
    }

    public void setSshCompressions(String[] sshCompressions) {
        Parameters.assertNotNull( sshCompressions );
        this.sshCompressions = sshCompressions;
    }


    public String[] getInetAddresses() {
        final LinkedList<String> inetAddresses = new LinkedList<String>();
        int flow = getFlowState();
        inetAddresses.add( STRINGS[5] );
        inetAddresses.add( STRINGS[17] );
        for (NetworkInterfaceInfo info : interfaces) {
            String[] addresses = info.getAddresses();
            if (flow == 0) {
                return inetAddresses.toArray( addresses );
            }
            Collections.addAll( inetAddresses, addresses );
        }
        return inetAddresses.toArray( new String[0] );
    }


    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        Parameters.assertNotNull( timeZone );
        this.timeZone = timeZone;
    }


    @Override
    public String toString() {
        int flow = flowCheck();
        String text = STRINGS[18] + applicationVersion + '\'' +
            STRINGS[15] + applicationInstanceId + '\'' +
            STRINGS[0] + buildDate +
            STRINGS[7] + installDir + '\'' +
            STRINGS[20] + license +
            STRINGS[14] + clientKeysAllowed +
            STRINGS[1] + accountQuotaAllowed +
            STRINGS[16] + Arrays.toString( interfaces ) +
            STRINGS[8] + Arrays.toString( sslCiphers ) +
            STRINGS[6] + Arrays.toString( sslFipsCiphers ) +
            STRINGS[12] + Arrays.toString( sslProtocols ) +
            STRINGS[10] + Arrays.toString( sshKexes ) +
            STRINGS[9] + Arrays.toString( sshCiphers ) +
            STRINGS[19] + Arrays.toString( sshFipsCiphers ) +
            STRINGS[4] + Arrays.toString( sshMacs ) +
            STRINGS[21] + Arrays.toString( sshFipsMacs ) +
            STRINGS[2] + Arrays.toString( sshCompressions ) +
            STRINGS[3] + (timeZone != null ? timeZone.getDisplayName() : "") + '\'' +
            '}';
        if (flow != 0) {
            Parameters.setMarker( new int[1] );
        }
        return text;
    }


    public static void setFlowState(int state) {
        ServerParameters.flowState = state;
    }

    public static int getFlowState() {
        return flowState;
    }

    public static int flowCheck() {
        if (getFlowState() == 0) {
            return 99;
        }
        return 0;
    }


    @SourceMarker
    public static class LicenseSummary {

        public String id;
        public String product;
        public String owner;
        public String type;
        public String bindingHost;
        public String bindingMac;
        public Date expirationDate;
        public Maintenance maintenance;

        private static final String[] STRINGS;

        // Decodes the string table from two encoded blocks of length-prefixed parts.
        static {
            String[] strings = new String[8];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char partLength = '\b';
            int position = -1;
            int key = 70;
            boolean secondBlock = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 26;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 87;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 62;
                            break;
                        default:
                            mask = 49;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((position += partLength) < encodedLength) {
                    partLength = encoded.charAt(position);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\u000f';
                position = -1;
                key = 97;
                secondBlock = true;
            }
            STRINGS = strings;
        }

        public static LicenseSummary summaryOf(LicenseInformation information) {
            return new LicenseSummary(
                information.getId(),
                information.getProduct(),
                information.getOwner(),
                information.getType(),
                information.getBindingHost(),
                information.getBindingMac(),
                information.getExpirationDate(),
                information.getMaintenance() != null ? new Maintenance( information.getMaintenance().getExpirationDate() ) : null
            );
        }


        public LicenseSummary() {
        }

        public LicenseSummary(String id,
                              String product,
                              String owner,
                              String type,
                              String bindingHost,
                              String bindingMac,
                              Date expirationDate,
                              Maintenance maintenance) {
            this.id = id;
            this.product = product;
            this.owner = owner;
            this.type = type;
            this.bindingHost = bindingHost;
            this.bindingMac = bindingMac;
            this.expirationDate = expirationDate;
            this.maintenance = maintenance;
        }

        @Override
        public String toString() {
            return STRINGS[4] + id + '\'' +
                STRINGS[7] + product + '\'' +
                STRINGS[5] + owner + '\'' +
                STRINGS[0] + type + '\'' +
                STRINGS[6] + bindingHost + '\'' +
                STRINGS[2] + bindingMac + '\'' +
                STRINGS[1] + expirationDate +
                STRINGS[3] + maintenance +
                '}';
        }
    }


    @SourceMarker
    public static class Maintenance {

        public Date expirationDate;

        private static final String PREFIX;

        // Decodes the text used by toString.
        static {
            char[] chars = "".toCharArray();
            int key = 14;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            PREFIX = new String(chars).intern();
        }

        public Maintenance() {
        }

        public Maintenance(Date expirationDate) {
            this.expirationDate = expirationDate;
        }

        @Override
        public String toString() {
            return PREFIX + expirationDate +
                '}';
        }
    }

}
