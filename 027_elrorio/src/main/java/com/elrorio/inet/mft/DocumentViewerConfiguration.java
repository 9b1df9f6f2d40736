package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;

public class DocumentViewerConfiguration implements Configuration {

    private String host;
    private int port;
    private String customerId;
    private String licenseKey;

    public DocumentViewerConfiguration() {
        this("", 18580, "", "");
    }

    public DocumentViewerConfiguration(String host, int port, String customerId, String licenseKey) {
        setHost(host);
        setPort(port);
        setCustomerId(customerId);
        setLicenseKey(licenseKey);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        Assert.notNull(customerId);
        this.customerId = customerId;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        Assert.notNull(licenseKey);
        this.licenseKey = licenseKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DocumentViewerConfiguration that = (DocumentViewerConfiguration) o;
        return host.equals(that.host) && port == that.port
                && customerId.equals(that.customerId) && licenseKey.equals(that.licenseKey);
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + customerId.hashCode();
        result = 31 * result + licenseKey.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return labels[0] + host + '\'' + labels[1] + port + labels[3] + customerId + '\''
                + labels[2] + licenseKey + '\'' + '}';
    }

    private static final String[] labels = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 115;
        }
        return chars;
    }
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 20;
                    break;
                case 1:
                    chars[i] ^= 53;
                    break;
                case 2:
                    chars[i] ^= 12;
                    break;
                case 3:
                    chars[i] ^= 32;
                    break;
                default:
                    chars[i] ^= 115;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
