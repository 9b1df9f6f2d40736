package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

/**
 * Web service configuration class.
 */
@ApplicationMarker
public class WebServiceConfiguration implements IntVersioned {

    /**
     * Address for HTTP access.
     *
     * @see TransportAddress
     */
    private TransportAddress httpAddress;
    /**
     * Controls whether HTTP access is enabled.
     */
    private boolean httpEnabled;
    /**
     * Address for HTTPS access.
     *
     * @see TransportAddress
     */
    private TransportAddress httpsAddress;
    /**
     * Controls whether HTTPS access is enabled.
     */
    private boolean httpsEnabled;
    /**
     * Alias which should be used for lookup key for retrieving server-side certificates from key store.
     */
    private String httpsKeyAlias;
    /**
     * Session timeout in milliseconds.
     */
    private long sessionTimeoutMillis;
    /**
     * Controls whether FIPS mode of operation is required.
     */
    private boolean fipsModeRequired;
    /**
     * Determines theme which should be used by Web UI.
     */
    private String uiTheme;
    /**
     * Object which incapsulates settings of Strict-Transport-Security header.
     *
     * @see StrictTransportSecurity
     */
    private StrictTransportSecurity strictTransportSecurity;
    
    /**
     * Configuration version.
     */
    private int version;
    /**
     * Shared static state value.
     */
    private static int initState;
    /**
     * Masked text fragments used by {@link #toString()}.
     */
    private static final String[] strings;

    static {
        String[] values = new String[10];
        setInitState(0);
        int count = unpack("", '%', 25, values, 0);
        unpack("", '\u0011', 57, values, count);
        strings = values;
    }

    /**
     * Constructs Web Service configuration object based on provided httpAddress, httpEnabled,
     * httpsAddress, httpsEnabled, httpsKeyAlias, sessionTimeoutMillis, fipsModeRequired, uiTheme,
     * strictTransportSecurity and version parameters.
     *
     * @param httpAddress               Address to be used for HTTP access. Should not be {@code null}.
     * @param httpEnabled               Controls whether HTTP access is enabled.
     * @param httpsAddress              Address to be used for HTTPS access. Should not be {@code null}.
     * @param httpsEnabled              Controls whether HTTPS access is enabled.
     * @param httpsKeyAlias             Alias of the server-side key in the key store. Should not be {@code null}.
     * @param sessionTimeoutMillis      Session timeout in milliseconds.
     * @param fipsModeRequired          Controls whether FIPS mode of operation is required.
     * @param uiTheme                   Determines theme which should be used by Web UI.
     * @param strictTransportSecurity   Object which incapsulates settings of Strict-Transport-Security header
     * @param version                   Configuration version.
     * @see TransportAddress
     * @see StrictTransportSecurity
     */
    public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled,
                                   TransportAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias,
                                   long sessionTimeoutMillis, boolean fipsModeRequired, String uiTheme,
                                   StrictTransportSecurity strictTransportSecurity, int version) {
        Parameters.assertNotNull(httpAddress);
        int initState = WebServiceConfiguration.getInitState();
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
        if (Parameters.getMarker() != null) {
            initState++;
            WebServiceConfiguration.setInitState(initState);
        }
    }

    /**
     * Copy constructor.
     *
     * @param origin Instance of {@link WebServiceConfiguration} which should be copied.
     *
     * @throws NullPointerException If specified origin is {@code null}.
     */
    public WebServiceConfiguration(WebServiceConfiguration origin) {
        this(origin.httpAddress,
                origin.httpEnabled,
                origin.httpsAddress,
                origin.httpsEnabled,
                origin.httpsKeyAlias,
                origin.sessionTimeoutMillis,
                origin.fipsModeRequired,
                origin.uiTheme,
                origin.strictTransportSecurity != null ? new StrictTransportSecurity(origin.strictTransportSecurity) : null,
                origin.version
        );
    }

    /**
     * Constructs Web Service configuration object with default property values.
     */
    public WebServiceConfiguration() {
    }

    /**
     * Getter for httpAddress.
     *
     * @return httpAddress specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    /**
     * Setter for httpAddress.
     * @param httpAddress For HTTP access. Should not be {@code null}.
     */
    public void setHttpAddress(TransportAddress httpAddress) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    /**
     * Getter for httpEnabled.
     *
     * @return httpEnabled specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    /**
     * Setter for httpEnabled.
     *
     * @param httpEnabled Controls whether HTTP access is enabled.
     */
    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    /**
     * Getter for httpsAddress.
     *
     * @return httpsAddress specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public TransportAddress getHttpsAddress() {
        return httpsAddress;
    }

    /**
     * Setter for httpsAddress.
     *
     * @param httpsAddress For HTTPS access. Should not be {@code null}
     */
    public void setHttpsAddress(TransportAddress httpsAddress) {
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    /**
     * Getter for httpsEnabled.
     *
     * @return httpsEnabled specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * Setter for httpsEnabled.
     *
     * @param httpsEnabled Controls whether HTTPS access is enabled.
     */
    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    /**
     * Getter for httpsKeyAlias.
     *
     * @return httpsKeyAlias specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }

    /**
     * Setter for httpsKeyAlias.
     *
     * @param httpsKeyAlias Alias which should be used for lookup key for retrieving server-side certificates from
     *                      key store. Should not be {@code null}.
     */
    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    /**
     * Getter for sessionTimeoutMillis.
     *
     * @return sessionTimeoutMillis specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    /**
     * Setter for sessionTimeoutMillis.
     *
     * @param sessionTimeoutMillis Session timeout in milliseconds.
     */
    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    /**
     * Getter for fipsModeRequired.
     *
     * @return fipsModeRequired specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    /**
     * Setter for fipsModeRequired.
     *
     * @param fipsModeRequired Controls whether FIPS mode of operation is required.
     */
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    /**
     * Getter for uiTheme.
     *
     * @return uiTheme specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public String getUiTheme() {
        return uiTheme;
    }

    /**
     * Setter for uiTheme.
     *
     * @param uiTheme Determines theme which should be used by Web UI.
     */
    public void setUiTheme(String uiTheme) {
        this.uiTheme = uiTheme;
    }

    /**
     * Getter for strictTransportSecurity.
     *
     * @return strictTransportSecurity specified in {@link #WebServiceConfiguration(TransportAddress, boolean, TransportAddress, boolean, String, long, boolean, String, StrictTransportSecurity, int)}.
     */
    public StrictTransportSecurity getStrictTransportSecurity() {
        return strictTransportSecurity;
    }

    /**
     * Setter for strictTransportSecurity.
     *
     * @param strictTransportSecurity Object which incapsulates settings of Strict-Transport-Security header
     */
    public void setStrictTransportSecurity(StrictTransportSecurity strictTransportSecurity) {
        this.strictTransportSecurity = strictTransportSecurity;
    }

    /**
     * Getter for version.
     *
     * @return Configuration version.
     */
    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Setter for version.
     *
     * @param version Configuration version.
     */
    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        int initCheck = initCheck();
        String result = strings[0] +
                httpAddress +
                strings[7] + httpEnabled +
                strings[5] + httpsAddress +
                strings[1] + httpsEnabled +
                strings[8] + httpsKeyAlias + '\'' +
                strings[4] + sessionTimeoutMillis +
                strings[3] + fipsModeRequired +
                strings[2] + uiTheme + '\'' +
                strings[9] + strictTransportSecurity +
                strings[6] + version +
                '}';
        if (initCheck == 0) {
            Parameters.setMarker(new int[3]);
        }
        return result;
    }

    /**
     * Unmasks length-prefixed text fragments into the target array.
     *
     * @return index following the last stored fragment.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = unmask(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        int[] mask = {82, 95, 58, 43, 54, 116, 3};
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Settings of Strict-Transport-Security header.
     */
    @ApplicationMarker
    public static class StrictTransportSecurity {

        /**
         * max-age directive value in seconds.
         */
        private int maxAgeSeconds;
        /**
         * Controls inclusion of includeSubDomains directive.
         */
        private boolean includeSubDomains;
        /**
         * Controls inclusion of preload directive.
         */
        private boolean preload;
        /**
         * Masked text fragments used by {@link #toString()}.
         */
        private static final String[] strings;

        static {
            String[] values = new String[3];
            int[] mask = {15, 55, 2, 51, 121, 91, 36};
            String packed = "";
            int count = 0;
            int length = '\u0014';
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (42 ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                values[count++] = new String(chars).intern();
                position += length;
                if (position >= packed.length()) {
                    break;
                }
                length = packed.charAt(position);
                position++;
            }
            strings = values;
        }

        /**
         * Constructs instance of {@link StrictTransportSecurity}.
         *
         * @param maxAgeSeconds      Max age value in seconds.
         * @param includeSubDomains  Controls inclusion of includeSubDomains directive.
         * @param preload            Controls inclusion of preload directive.
         */
        public StrictTransportSecurity(int maxAgeSeconds,
                                       boolean includeSubDomains,
                                       boolean preload) {
            this.maxAgeSeconds = maxAgeSeconds;
            this.includeSubDomains = includeSubDomains;
            this.preload = preload;
        }

        /**
         * Copy constructor.
         *
         * @param origin Instance of {@link StrictTransportSecurity} which should be copied.
         *
         * @throws NullPointerException If specified origin is {@code null}.
         */
        public StrictTransportSecurity(StrictTransportSecurity origin) {
            this(origin.maxAgeSeconds,
                    origin.includeSubDomains,
                    origin.preload
            );
        }

        /**
         * Constructs Strict Transport Security object with default property values.
         */
        public StrictTransportSecurity() {
        }

        /**
         * Getter for maxAgeSeconds. See {@link StrictTransportSecurity#StrictTransportSecurity(int, boolean, boolean)}.
         *
         * @return maxAgeSeconds.
         */
        public int getMaxAgeSeconds() {
            return maxAgeSeconds;
        }

        /**
         * Setter for maxAgeSeconds.
         *
         * @param maxAgeSeconds Max age value in seconds.
         */
        public void setMaxAgeSeconds(int maxAgeSeconds) {
            this.maxAgeSeconds = maxAgeSeconds;
        }

        /**
         * Getter for includeSubDomains. See {@link StrictTransportSecurity#StrictTransportSecurity(int, boolean, boolean)}.
         *
         * @return includeSubDomains.
         */
        public boolean isIncludeSubDomains() {
            return includeSubDomains;
        }

        /**
         * Setter for includeSubDomains.
         *
         * @param includeSubDomains Controls inclusion of includeSubDomains directive.
         */
        public void setIncludeSubDomains(boolean includeSubDomains) {
            this.includeSubDomains = includeSubDomains;
        }

        /**
         * Getter for preload. See {@link StrictTransportSecurity#StrictTransportSecurity(int, boolean, boolean)}.
         *
         * @return preload.
         */
        public boolean isPreload() {
            return preload;
        }

        /**
         * Setter for preload.
         *
         * @param preload Controls inclusion of preload directive.
         */
        public void setPreload(boolean preload) {
            this.preload = preload;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return strings[2] +
                    maxAgeSeconds +
                    strings[0] + includeSubDomains +
                    strings[1] + preload +
                    '}';
        }
    }

    /**
     * Setter for initState.
     *
     * @param initState New state value.
     */
    public static void setInitState(int initState) {
        WebServiceConfiguration.initState = initState;
    }

    /**
     * Getter for initState.
     *
     * @return Current state value.
     */
    public static int getInitState() {
        return initState;
    }

    /**
     * Checks the shared state value.
     *
     * @return 28 if the state value is zero, otherwise 0.
     */
    public static int initCheck() {
        if (getInitState() == 0) {
            return 28;
        }
        return 0;
    }

}
