package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

import java.util.Arrays;

/**
 * Store web configuration items
 */
@SuppressWarnings("nls")
public class WebConfiguration {

    public static final int HTML_UI = 1;
    public static final int APPLET_UI = 2;
    public static final int DEFAULT_UI = HTML_UI | APPLET_UI;
    public static final long DEFAULT_HTTP_SESSION_TTL_MS = 1800000L;

    private boolean httpEnabled;
    private String httpAddress;
    private int httpPort;
    private boolean httpsEnabled;
    private String httpsAddress;
    private int httpsPort;
    private String keyAlias;
    private String[] excludedCiphers;
    private boolean lostPasswordEnabled;
    private boolean redirectHttp;
    private boolean domainVisible;
    private String defaultDomain;
    private boolean clientCertificateRequired;
    private String serverName;
    private int userInterface;
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;

    private static final String[] decodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};
    
    public WebConfiguration(
            boolean httpEnabled,
            String httpAddress,
            int httpPort,
            boolean httpsEnabled,
            String httpsAddress,
            int httpsPort,
            String keyAlias,
            String[] excludedCiphers,
            boolean lostPasswordEnabled,
            boolean redirectHttp,
            boolean domainVisible,
            String defaultDomain,
            boolean clientCertificateRequired,
            String serverName,
            int userInterface,
            boolean sslRenegotiationAllowed,
            long httpSessionTtlMillis) {
        this.httpEnabled = httpEnabled;
        this.httpAddress = httpAddress;
        this.httpPort = httpPort;
        this.httpsEnabled = httpsEnabled;
        this.httpsAddress = httpsAddress;
        this.httpsPort = httpsPort;
        this.keyAlias = keyAlias;
        this.excludedCiphers = excludedCiphers;
        this.lostPasswordEnabled = lostPasswordEnabled;
        this.redirectHttp = redirectHttp;
        this.domainVisible = domainVisible;
        this.defaultDomain = defaultDomain;
        this.clientCertificateRequired = clientCertificateRequired;
        this.serverName = serverName;
        this.userInterface = userInterface;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    public WebConfiguration(WebConfiguration other) {
        this(
                other.httpEnabled,
                other.httpAddress,
                other.httpPort,
                other.httpsEnabled,
                other.httpsAddress,
                other.httpsPort,
                other.keyAlias,
                other.excludedCiphers,
                other.lostPasswordEnabled,
                other.redirectHttp,
                other.domainVisible,
                other.defaultDomain,
                other.clientCertificateRequired,
                other.serverName,
                other.userInterface,
                other.sslRenegotiationAllowed,
                other.httpSessionTtlMillis);
    }

    public WebConfiguration() {
        this(
                false,
                decodedStrings[1],
                80,
                false,
                decodedStrings[1],
                443, "",
                null,
                true,
                false,
                true,
                "",
                false,
                "",
                DEFAULT_UI,
                true,
                DEFAULT_HTTP_SESSION_TTL_MS);
    }

    public boolean getHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public String getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(String httpAddress) {
        Assert.notNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        Assert.inRangeInclusive(httpPort, 1L, 65535L, decodedStrings[0]);
        this.httpPort = httpPort;
    }

    public boolean getHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(String httpsAddress) {
        Assert.notNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, decodedStrings[0]);
        this.httpsPort = httpsPort;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public String[] getExcludedCiphers() {
        return excludedCiphers;
    }

    public void setExcludedCiphers(String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    public boolean getLostPasswordEnabled() {
        return lostPasswordEnabled;
    }

    public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
        this.lostPasswordEnabled = lostPasswordEnabled; 
    }

    public boolean getRedirectHttp() {
        return redirectHttp;
    }

    public void setRedirectHttp(boolean redirectHttp) {
        this.redirectHttp = redirectHttp;
    }

    public boolean getDomainVisible() {
        return domainVisible;
    }

    public void setDomainVisible(boolean domainVisible) {
        this.domainVisible = domainVisible;
    }

    public String getDefaultDomain() {
        return defaultDomain;
    }

    public void setDefaultDomain(String defaultDomain) {
        Assert.notNull(defaultDomain);
        this.defaultDomain = defaultDomain;
    }

    public boolean isClientCertificateRequired() {
        return clientCertificateRequired;
    }

    public void setClientCertificateRequired(boolean clientCertificateRequired) {
        this.clientCertificateRequired = clientCertificateRequired;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    public int getUserInterface() {
        return userInterface;
    }

    public void setUserInterface(int userInterface) {
        Assert.isTrue(0 != (userInterface & DEFAULT_UI), decodedStrings[19]);
        this.userInterface = userInterface;
    }

    public boolean isUserInterfaceAllowed(int selection) {
        return 0 != (userInterface & selection);
    }

    public boolean isSslRenegotiationAllowed() {
        return sslRenegotiationAllowed;
    }

    public void setSslRenegotiationAllowed(boolean sslRenegotiationAllowed) {
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
    }

    public long getHttpSessionTtlMillis() {
        return httpSessionTtlMillis;
    }

    public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebConfiguration that = (WebConfiguration) o;

        if (clientCertificateRequired != that.clientCertificateRequired) return false;
        if (domainVisible != that.domainVisible) return false;
        if (httpEnabled != that.httpEnabled) return false;
        if (httpPort != that.httpPort) return false;
        if (httpsEnabled != that.httpsEnabled) return false;
        if (httpsPort != that.httpsPort) return false;
        if (lostPasswordEnabled != that.lostPasswordEnabled) return false;
        if (redirectHttp != that.redirectHttp) return false;
        if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) return false;
        if (userInterface != that.userInterface) return false;
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null)
            return false;
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null)
            return false;
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null)
            return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null)
            return false;

        if  (httpSessionTtlMillis != that.httpSessionTtlMillis) return false;

        return true;
    }

    public String toString() {
        return decodedStrings[13] + httpEnabled
                + decodedStrings[8] + httpAddress + '\''
                + decodedStrings[15] + httpPort
                + decodedStrings[2] + httpsEnabled
                + decodedStrings[12] + httpsAddress + '\''
                + decodedStrings[6] + httpsPort
                + decodedStrings[14] + keyAlias + '\''
                + decodedStrings[16] + Arrays.toString(excludedCiphers)
                + decodedStrings[4] + lostPasswordEnabled
                + decodedStrings[18] + redirectHttp
                + decodedStrings[11] + domainVisible
                + decodedStrings[5] + defaultDomain + '\''
                + decodedStrings[10] + clientCertificateRequired
                + decodedStrings[17] + serverName + '\''
                + decodedStrings[9] + userInterface
                + decodedStrings[3] + sslRenegotiationAllowed
                + decodedStrings[7] + httpSessionTtlMillis
                + '}';
    }

    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 31);
        }

        return result;
    }

    private static String decodeString(char cArr2[]) {
        char c;
        char cArr3[] = cArr2;
        int n2 = cArr3.length;

        for (int n3 = 0; n2 > n3; ++n3) {
            c = cArr3[n3];
            char c2 = 0;
            switch (n3 % 5) {
                case 0: {
                    c2 = 67;
                    break;
                }
                case 1: {
                    c2 = 28;
                    break;
                }
                case 2: {
                    c2 = 110;
                    break;
                }
                case 3: {
                    c2 = 14;
                    break;
                }
                default: {
                    c2 = 31;
                }
            }
            cArr3[n3] = (char) (c ^ c2);
        }

        return new String(cArr3).intern();
    }
}
