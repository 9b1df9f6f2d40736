package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;

/**
 * <code>DocumentViewerConfiguration</code> describes the configuration of <code>DocumentViewer</code>.
 */
public class DocumentViewerConfiguration implements Configuration {

    private String host;
    private int port;
    private String customerId;
    private String licenseKey;

    /**
     * Creates a new <code>DocumentViewerConfiguration</code> object
     */
    public DocumentViewerConfiguration() {
        this("", 18580, "", "");
    }

    /**
     * Creates a new <code>DocumentViewerConfiguration</code> object with the given parameters
     *
     * @param host document viewer server host
     * @param port document viewer server port
     * @param customerId document viewer customer id
     * @param licenseKey document viewer license key
     */
    public DocumentViewerConfiguration(String host, int port, String customerId, String licenseKey) {
        setHost(host);
        setPort(port);
        setCustomerId(customerId);
        setLicenseKey(licenseKey);
    }

    /**
     * @return document viewer server host
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets document viewer server host
     *
     * @param host document viewer server host
     */
    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    /**
     * @return document viewer server port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets document viewer server port
     *
     * @param port document viewer server port
     */
    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    /**
     * @return document viewer customer id
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Sets document viewer customer id
     *
     * @param customerId document viewer customer id
     */
    public void setCustomerId(String customerId) {
        Assert.notNull(customerId);
        this.customerId = customerId;
    }

    /**
     * @return document viewer license key
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Sets document viewer license key
     *
     * @param licenseKey document viewer license key
     */
    public void setLicenseKey(String licenseKey) {
        Assert.notNull(licenseKey);
        this.licenseKey = licenseKey;
    }

    /**
     * Compares two document viewer configurations
     *
     * @param o document viewer configuration to compare
     * @return true if configurations are equals, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentViewerConfiguration that = (DocumentViewerConfiguration) o;
        return host.equals(that.host) && port == that.port && customerId.equals(that.customerId) && licenseKey.equals(that.licenseKey);
    }

    /**
     * @return document viewer configuration hashcode
     */
    @Override
    public int hashCode() {
        int result;
        result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + customerId.hashCode();
        result = 31 * result + licenseKey.hashCode();
        return result;
    }

    /**
     * @return document viewer configuration string representation
     */
    @Override
    public String toString() {
        return encodedStrings[2] + host + '\'' + encodedStrings[3] + port + encodedStrings[1] + customerId + '\'' + encodedStrings[0] + licenseKey + '\'' + '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int c;
            switch (i % 5) {
                case 0: c = 0x27; break;
                case 1: c = 0xe; break;
                case 2: c = 0x3a; break;
                case 3: c = 0x48; break;
                default: c = 0x10; break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
