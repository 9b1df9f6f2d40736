package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

import java.util.Arrays;

public class WebConfiguration {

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

    private static final String[] messages = {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars(""))
    };

    public WebConfiguration(boolean httpEnabled,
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
                            String defaultDomain) {
        setHttpEnabled(httpEnabled);
        setHttpAddress(httpAddress);
        setHttpPort(httpPort);
        setHttpsEnabled(httpsEnabled);
        setHttpsAddress(httpsAddress);
        setHttpsPort(httpsPort);
        setKeyAlias(keyAlias);
        setExcludedCiphers(excludedCiphers);
        setLostPasswordEnabled(lostPasswordEnabled);
        setRedirectHttp(redirectHttp);
        setDomainVisible(domainVisible);
        setDefaultDomain(defaultDomain);
    }

    public WebConfiguration(WebConfiguration other) {
        this(other.getHttpEnabled(), other.getHttpAddress(), other.getHttpPort(), other.getHttpsEnabled(), other.getHttpsAddress(), other.getHttpsPort(), other.getKeyAlias(), other.getExcludedCiphers(), other.getLostPasswordEnabled(), other.getRedirectHttp(), other.getDomainVisible(), other.getDefaultDomain());
    }

    public WebConfiguration() {
        this(false, "", 80, false, "", 443, "", null, true, false, true, "");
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, messages[12]);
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, messages[12]);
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WebConfiguration that = (WebConfiguration)o;

        if (httpEnabled != that.httpEnabled) {
            return false;
        }
        if (httpPort != that.httpPort) {
            return false;
        }
        if (httpsEnabled != that.httpsEnabled) {
            return false;
        }
        if (httpsPort != that.httpsPort) {
            return false;
        }
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) {
            return false;
        }
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) {
            return false;
        }
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) {
            return false;
        }
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) {
            return false;
        }
        if (lostPasswordEnabled != that.lostPasswordEnabled) {
            return false;
        }
        if (redirectHttp != that.redirectHttp) {
            return false;
        }
        if (domainVisible != that.domainVisible) {
            return false;
        }
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = (httpEnabled ? 1 : 0);
        result = 31 * result + (httpAddress != null ? httpAddress.hashCode() : 0);
        result = 31 * result + httpPort;
        result = 31 * result + (httpsEnabled ? 1 : 0);
        result = 31 * result + (httpsAddress != null ? httpsAddress.hashCode() : 0);
        result = 31 * result + httpsPort;
        result = 31 * result + (keyAlias != null ? keyAlias.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(excludedCiphers);
        result = 31 * result + (lostPasswordEnabled ? 1 : 0);
        result = 31 * result + (redirectHttp ? 1 : 0);
        result = 31 * result + (domainVisible ? 1 : 0);
        result = 31 * result + (defaultDomain != null ? defaultDomain.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return messages[9] + httpEnabled +
                messages[1] + httpAddress + '\'' +
                messages[7] + httpPort +
                messages[11] + httpsEnabled +
                messages[10] + httpsAddress + '\'' +
                messages[3] + httpsPort +
                messages[4] + keyAlias + '\'' +
                messages[0] + (excludedCiphers == null ? null : Arrays.asList(excludedCiphers)) +
                messages[5] + lostPasswordEnabled +
                messages[8] + redirectHttp +
                messages[2] + domainVisible +
                messages[6] + defaultDomain + '\'' +
                '}';
    }

    private static char[] stringToChars(String input) {
        final char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Removes the positional XOR mask from an encoded message string.
    private static String decrypt(final char[] chars) {
        int len = chars.length;
        char[] _chars = chars;
        for (int i = 0; i < len; i++) {
            _chars[i] ^= i % 5 == 1 ? 0x4c : i % 5 == 3 ? 0x75 : i % 5 == 0 ? 0x63 : i % 5 == 2 ? 0x62 : 0x48;
        }
        return new String(_chars).intern();
    }
}
