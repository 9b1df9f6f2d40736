package com.elrorio.inet.mft.management.common;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class WebConfiguration {

    public static final int HTML_UI = 1;
    public static final int APPLET_UI = 2;
    public static final int DEFAULT_UI = 3;
    public static final long DEFAULT_HTTP_SESSION_TTL_MS = 1000 * 60 * 30;

    private boolean httpEnabled;
    private String httpAddress;
    private int httpPort;
    private boolean httpsEnabled;
    private String httpsAddress;
    private int httpsPort;
    private String keyAlias;
    private String[] excludedCiphers;
    private String[] enabledSslProtocols;
    private boolean lostPasswordEnabled;
    private boolean redirectHttp;
    private boolean domainVisible;
    private boolean domainDropdown;
    private String defaultDomain;
    private boolean clientCertificateRequired;
    private String serverName;
    private int userInterface; // bit set
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;

    public static boolean eventToggle = false;

    // encoded string constants
    private static final String[] labels;

    static {
        int cntr = 0;
        String[] tmp = new String[24];
        tmp[cntr++] = // 0
                decodeString(toXorChars(""));
        tmp[cntr++] = // 1
                decodeString(toXorChars(""));
        tmp[cntr++] = // 2
                decodeString(toXorChars(""));
        tmp[cntr++] = // 3
                decodeString(toXorChars(""));
        tmp[cntr++] = // 4
                decodeString(toXorChars(""));
        tmp[cntr++] = // 5
                decodeString(toXorChars(""));
        tmp[cntr++] = // 6
                decodeString(toXorChars(""));
        tmp[cntr++] = // 7
                decodeString(toXorChars(""));
        tmp[cntr++] = // 8
                decodeString(toXorChars(""));
        tmp[cntr++] = // 9
                decodeString(toXorChars(""));
        tmp[cntr++] = // 10
                decodeString(toXorChars(""));
        tmp[cntr++] = // 11
                decodeString(toXorChars(""));
        tmp[cntr++] = // 12
                decodeString(toXorChars(""));
        tmp[cntr++] = // 13
                decodeString(toXorChars(""));
        tmp[cntr++] = // 14
                decodeString(toXorChars(""));
        tmp[cntr++] = // 15
                decodeString(toXorChars(""));
        tmp[cntr++] = // 16
                decodeString(toXorChars(""));
        tmp[cntr++] = // 17
                decodeString(toXorChars(""));
        tmp[cntr++] = // 18
                decodeString(toXorChars(""));
        tmp[cntr++] = // 19
                decodeString(toXorChars(""));
        tmp[cntr++] = // 20
                decodeString(toXorChars(""));
        tmp[cntr++] = // 21
                decodeString(toXorChars(""));
        tmp[cntr++] = // 22
                decodeString(toXorChars(""));
        tmp[cntr++] = // 23
                decodeString(toXorChars(""));
        labels = tmp;
    }

    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort, boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias, String[] excludedCiphers, String[] enabledSslProtocols, boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible, boolean domainDropdown, String defaultDomain, boolean clientCertificateRequired, String serverName, int userInterface, boolean sslRenegotiationAllowed, long httpSessionTtlMillis) {
        this.httpEnabled = httpEnabled;
        this.httpAddress = httpAddress;
        this.httpPort = httpPort;
        this.httpsEnabled = httpsEnabled;
        this.httpsAddress = httpsAddress;
        this.httpsPort = httpsPort;
        this.keyAlias = keyAlias;
        this.excludedCiphers = excludedCiphers;
        this.enabledSslProtocols = enabledSslProtocols;
        this.lostPasswordEnabled = lostPasswordEnabled;
        this.redirectHttp = redirectHttp;
        this.domainVisible = domainVisible;
        this.domainDropdown = domainDropdown;
        this.defaultDomain = defaultDomain;
        this.clientCertificateRequired = clientCertificateRequired;
        this.serverName = serverName;
        this.userInterface = userInterface;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    public WebConfiguration(WebConfiguration that) {
        this(that.httpEnabled, that.httpAddress, that.httpPort, that.httpsEnabled, that.httpsAddress, that.httpsPort, that.keyAlias, that.excludedCiphers, that.enabledSslProtocols, that.lostPasswordEnabled, that.redirectHttp, that.domainVisible, that.domainDropdown, that.defaultDomain, that.clientCertificateRequired, that.serverName, that.userInterface, that.sslRenegotiationAllowed, that.httpSessionTtlMillis);
    }


    public WebConfiguration() {
        this(
                false, labels[22], 80, false, labels[22], 443, "", null, new String[]{labels[23], labels[21]}, true, false, true, false, "", false, "", DEFAULT_UI, true, DEFAULT_HTTP_SESSION_TTL_MS);
    }

    public boolean getHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean enabled) {
        this.httpEnabled = enabled;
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, labels[1]);
        this.httpPort = httpPort;
    }

    public boolean getHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean enabled) {
        this.httpsEnabled = enabled;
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, labels[1]);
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

    public String[] getEnabledSslProtocols() {
        return enabledSslProtocols;
    }

    public void setEnabledSslProtocols(String[] enabledSslProtocols) {
        Assert.notNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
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

    public boolean getDomainDropdown() {
        return domainDropdown;
    }

    public void setDomainDropdown(boolean domainDropdown) {
        this.domainDropdown = domainDropdown;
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
        Assert.isTrue(0 != (userInterface & DEFAULT_UI), labels[0]);
        this.userInterface = userInterface;
    }

    public boolean isUserInterfaceAllowed(int ui) {
        return (userInterface & ui) != 0;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebConfiguration that = (WebConfiguration) o;

        if (clientCertificateRequired != that.clientCertificateRequired) return false;
        if (domainVisible != that.domainVisible) return false;
        if (domainDropdown != that.domainDropdown) return false;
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
        if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) return false;
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) return false;
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) return false;
        if (httpSessionTtlMillis != that.httpSessionTtlMillis) return false;

        return true;
    }

    @Override
    public String toString() {
        final boolean _event = eventToggle;
        final String retValue = labels[12] + httpEnabled +
                labels[13] + httpAddress + '\'' +
                labels[4] + httpPort +
                labels[3] + httpsEnabled +
                labels[11] + httpsAddress + '\'' +
                labels[19] + httpsPort +
                labels[2] + keyAlias + '\'' +
                labels[7] + ArrayTools.toString(excludedCiphers) +
                labels[20] + ArrayTools.toString(enabledSslProtocols) +
                labels[15] + lostPasswordEnabled +
                labels[10] + redirectHttp +
                labels[5] + domainVisible +
                labels[18] + domainDropdown +
                labels[16] + defaultDomain + '\'' +
                labels[17] + clientCertificateRequired +
                labels[14] + serverName + '\'' +
                labels[9] + userInterface +
                labels[6] + sslRenegotiationAllowed +
                labels[8] + httpSessionTtlMillis +
                '}';
        if (_event) AbstractEvent.toggleFlag=!AbstractEvent.toggleFlag;
        return retValue;
    }

    private static char[] toXorChars(String obfuscated) {
        char[] raw = obfuscated.toCharArray();
        if (raw.length < 2)
            raw[0] = (char) (raw[0] ^ 61);
        return raw;
    }

    private static String decodeString(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 36;
                    break;
                case 1:
                    num = 127;
                    break;
                case 2:
                    num = 126;
                    break;
                case 3:
                    num = 50;
                    break;
                default:
                    num = 61;
            }
            char c = data[i];
            data[i] = (char) (c ^ num);
        }
        return new String(data).intern();
    }

}
