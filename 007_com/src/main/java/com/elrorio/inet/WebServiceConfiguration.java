package com.elrorio.inet;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ClassMarker
public class WebServiceConfiguration implements IntVersioned {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private boolean httpsEnabled;
    private String httpsKeyAlias;
    private long sessionTimeoutMillis;
    private boolean fipsModeRequired;
    private String uiTheme;
    private StrictTransportSecurity strictTransportSecurity;
    private int version;
    private static int[] flowState;
    private static final String[] messages;

    // Decodes the two packed string tables into the message array.
    static {
        String[] decoded = new String[10];
        setFlowState(new int[4]);
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0017';
        int position = -1;
        int seed = 84;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 101;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '%';
            position = -1;
            seed = 96;
            lastTable = true;
        }
        messages = decoded;
    }

    public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, boolean httpsEnabled,
                                   String httpsKeyAlias, long sessionTimeoutMillis, boolean fipsModeRequired, String uiTheme,
                                   StrictTransportSecurity strictTransportSecurity, int version) {

        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        this.httpsEnabled = httpsEnabled;
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        this.fipsModeRequired = fipsModeRequired;
        this.uiTheme = uiTheme;
        this.strictTransportSecurity = strictTransportSecurity;
        this.version = version;
        if (!Parameters.isFlowEnabled()) {
            setFlowState(new int[3]);
        }
    }

    public WebServiceConfiguration(WebServiceConfiguration webServiceConfiguration) {
        this(
                webServiceConfiguration.httpAddress,
                webServiceConfiguration.httpEnabled,
                webServiceConfiguration.httpsAddress,
                webServiceConfiguration.httpsEnabled,
                webServiceConfiguration.httpsKeyAlias,
                webServiceConfiguration.sessionTimeoutMillis,
                webServiceConfiguration.fipsModeRequired,
                webServiceConfiguration.uiTheme,
                webServiceConfiguration.strictTransportSecurity != null ? new StrictTransportSecurity(webServiceConfiguration.strictTransportSecurity) : null,
                webServiceConfiguration.version);
    }

    public WebServiceConfiguration() {
    }

    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public TransportAddress getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(TransportAddress httpsAddress) {
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }

    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    public String getUiTheme() {
        return uiTheme;
    }

    public void setUiTheme(String uiTheme) {
        this.uiTheme = uiTheme;
    }

    public StrictTransportSecurity getStrictTransportSecurity() {
        return strictTransportSecurity;
    }

    public void setStrictTransportSecurity(StrictTransportSecurity strictTransportSecurity) {
        this.strictTransportSecurity = strictTransportSecurity;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        int[] state = getFlowState();
        String result = messages[8] + httpAddress
                + messages[4] + httpEnabled
                + messages[1] + httpsAddress
                + messages[5] + httpsEnabled
                + messages[6] + httpsKeyAlias + '\''
                + messages[0] + sessionTimeoutMillis
                + messages[9] + fipsModeRequired
                + messages[3] + uiTheme + '\''
                + messages[2] + strictTransportSecurity
                + messages[7] + version
                + '}';
        if (state == null) {
            Parameters.setFlowFlag(!Parameters.getFlowFlag());
        }
        return result;
    }

    public static void setFlowState(int[] flowState) {
        WebServiceConfiguration.flowState = flowState;
    }

    public static int[] getFlowState() {
        return flowState;
    }

    @ClassMarker
    public static class StrictTransportSecurity {

        private int maxAgeSeconds;
        private boolean includeSubDomains;
        private boolean preload;
        private static final String[] messages;

        // Decodes the packed string table into the message array.
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = '\n';
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 104;
                            break;
                        case 3:
                            key = 105;
                            break;
                        case 4:
                            key = 19;
                            break;
                        case 5:
                            key = 71;
                            break;
                        default:
                            key = 2;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (123 ^ key));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
            messages = decoded;
        }

        public StrictTransportSecurity(int maxAgeSeconds, boolean includeSubDomains, boolean preload) {
            this.maxAgeSeconds = maxAgeSeconds;
            this.includeSubDomains = includeSubDomains;
            this.preload = preload;
        }

        public StrictTransportSecurity(StrictTransportSecurity strictTransportSecurity) {
            this(strictTransportSecurity.maxAgeSeconds, strictTransportSecurity.includeSubDomains, strictTransportSecurity.preload);
        }

        public StrictTransportSecurity() {
        }

        public int getMaxAgeSeconds() {
            return maxAgeSeconds;
        }

        public void setMaxAgeSeconds(int maxAgeSeconds) {
            this.maxAgeSeconds = maxAgeSeconds;
        }

        public boolean isIncludeSubDomains() {
            return includeSubDomains;
        }

        public void setIncludeSubDomains(boolean includeSubDomains) {
            this.includeSubDomains = includeSubDomains;
        }

        public boolean isPreload() {
            return preload;
        }

        public void setPreload(boolean preload) {
            this.preload = preload;
        }

        @Override
        public String toString() {
            return messages[1] + maxAgeSeconds
                    + messages[2] + includeSubDomains
                    + messages[0] + preload
                    + '}';
        }
    }


}
