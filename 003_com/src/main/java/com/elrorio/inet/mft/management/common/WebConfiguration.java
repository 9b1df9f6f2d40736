package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class WebConfiguration {
    public static final int HTML_UI = 0x01;
    public static final int APPLET_UI = 0x02;
    public static final int DEFAULT_UI = HTML_UI | APPLET_UI;

    private boolean httpEnabled;
    private String  httpAddress;
    private int     httpPort;
    private boolean httpsEnabled;
    private String  httpsAddress;
    private int     httpsPort;
    private String  keyAlias;

    private String[] excludedCiphers;

    private boolean lostPasswordEnabled;
    private boolean redirectHttp;
    private boolean domainVisible;
    private String  defaultDomain;
    private boolean clientCertificateRequired;
    private String  serverName;
    private int     userInteface;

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
            int userInterface
    ) {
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
        setClientCertificateRequired(clientCertificateRequired);
        setServerName(serverName);
        setUserInterface(userInterface);
    }

    public WebConfiguration(WebConfiguration other) {
        this(other.getHttpEnabled(),
             other.getHttpAddress(),
             other.getHttpPort(),
             other.getHttpsEnabled(),
             other.getHttpsAddress(),
             other.getHttpsPort(),
             other.getKeyAlias(),
             other.getExcludedCiphers(),
             other.getLostPasswordEnabled(),
             other.getRedirectHttp(),
             other.getDomainVisible(),
             other.getDefaultDomain(),
             other.isClientCertificateRequired(),
             other.getServerName(),
             other.getUserInterface());
    }

    public WebConfiguration() {
        this(false, "", 80, false, "", 443, "", null, true, false, true, "", false, "", DEFAULT_UI);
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
        Assert.inRangeInclusive((long) httpPort, (long) 1, (long) 65535, strings[0]);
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
        Assert.inRangeInclusive((long) httpsPort, (long) 1, (long) 65535, strings[0]);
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

    public void setLostPasswordEnabled(boolean value) {
        lostPasswordEnabled = value;
    }

    public boolean getRedirectHttp() {
        return redirectHttp;
    }

    public void setRedirectHttp(boolean value) {
        redirectHttp = value;
    }

    public boolean getDomainVisible() {
        return domainVisible;
    }

    public void setDomainVisible(boolean value) {
        domainVisible = value;
    }

    public String getDefaultDomain() {
        return defaultDomain;
    }

    public void setDefaultDomain(String value) {
        Assert.notNull(value);
        defaultDomain = value;
    }

    public boolean isClientCertificateRequired() {
        return clientCertificateRequired;
    }

    public void setClientCertificateRequired(boolean value) {
        clientCertificateRequired = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String value) {
        Assert.notNull(value);
        serverName = value;
    }

    public int getUserInterface() {
        return userInteface;
    }

    public void setUserInterface(int value) {
        Assert.isTrue((0 != (value & DEFAULT_UI)), strings[1]);
        userInteface = value;
    }

    public boolean isUserInterfaceAllowed(int value) {
        return (userInteface & value) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        WebConfiguration that = (WebConfiguration) obj;

        if (clientCertificateRequired != that.clientCertificateRequired) return false;
        if (domainVisible != that.domainVisible) return false;
        if (httpEnabled != that.httpEnabled) return false;
        if (httpPort != that.httpPort) return false;
        if (httpsEnabled != that.httpsEnabled) return false;
        if (httpsPort != that.httpsPort) return false;
        if (lostPasswordEnabled != that.lostPasswordEnabled) return false;
        if (redirectHttp != that.redirectHttp) return false;
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null)
            return false;
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) return false;
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) return false;
        if (userInteface != that.userInteface) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = httpEnabled ? 1 : 0;
        result = 31 * result + (httpAddress != null ? httpAddress.hashCode() : 0);
        result = 31 * result + httpPort;
        result = 31 * result + (httpsEnabled ? 1 : 0);
        result = 31 * result + (httpsAddress != null ? httpsAddress.hashCode() : 0);
        result = 31 * result + httpsPort;
        result = 31 * result + (keyAlias != null ? keyAlias.hashCode() : 0);
        result = 31 * result + (excludedCiphers != null ? Arrays.hashCode(excludedCiphers) : 0);
        result = 31 * result + (lostPasswordEnabled ? 1 : 0);
        result = 31 * result + (redirectHttp ? 1 : 0);
        result = 31 * result + (domainVisible ? 1 : 0);
        result = 31 * result + (defaultDomain != null ? defaultDomain.hashCode() : 0);
        result = 31 * result + (clientCertificateRequired ? 1 : 0);
        result = 31 * result + (serverName != null ? serverName.hashCode() : 0);
        result = 31 * result + userInteface;
        if (ManagerMsg.checkCounter != 0)
            AbstractEvent.checkFlag = !AbstractEvent.checkFlag;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
            sb.append(strings[7]).append(httpEnabled);
            sb.append(strings[4]).append(httpAddress).append('\'');
            sb.append(strings[14]).append(httpPort);
            sb.append(strings[3]).append(httpsEnabled);
            sb.append(strings[10]).append(httpsAddress).append('\'');
            sb.append(strings[16]).append(httpsPort);
            sb.append(strings[8]).append(keyAlias).append('\'');
            sb.append(strings[5]).append(Arrays.toString(excludedCiphers));
            sb.append(strings[2]).append(lostPasswordEnabled);
            sb.append(strings[13]).append(redirectHttp);
            sb.append(strings[9]).append(domainVisible);
            sb.append(strings[11]).append(defaultDomain).append('\'');
            sb.append(strings[6]).append(clientCertificateRequired);
            sb.append(strings[12]).append(serverName).append('\'');
            sb.append(strings[15]).append(userInteface);
            sb.append('}');
        if (AbstractEvent.checkFlag) ManagerMsg.checkCounter++;
        return sb.toString();
    }

    private static final String[] strings = {decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x37);
        }
        return chars;
    }

    private static String decodeString(char[] encryptedData) {
        final int length = encryptedData.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x5d);
                    break;
                case 1:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x50);
                    break;
                case 2:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x41);
                    break;
                case 3:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x28);
                    break;
                default:
                    encryptedData[i] = (char) (encryptedData[i] ^ 0x37);
                    break;
            }
        }
        return new String(encryptedData).intern();
    }

}
