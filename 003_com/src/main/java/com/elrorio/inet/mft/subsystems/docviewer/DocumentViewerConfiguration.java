package com.elrorio.inet.mft.subsystems.docviewer;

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

    public DocumentViewerConfiguration(
        String host,
        int port,
        String customerId,
        String licenseKey) {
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

        if (!customerId.equals(that.customerId)) return false;
        if (!host.equals(that.host)) return false;
        if (!licenseKey.equals(that.licenseKey)) return false;
        return port == that.port;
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
        final StringBuilder sb = new StringBuilder();

        sb.append(labels[3]).append(host).append('\'');
        sb.append(labels[2]).append(port).append(labels[1]);
        sb.append(customerId).append('\'').append(labels[0]);
        sb.append(licenseKey).append('\'').append('}');

        return sb.toString();
    }

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 56;
        return c;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int c = 0, d = chars.length; c < d; c++) {
            chars[c] ^= (((c % 5) == 0 ? 25  :
                          (c % 5) == 1 ? 104 :
                          (c % 5) == 2 ? 107 :
                          (c % 5) == 3 ? 9   : 56));
        }
        final String s = new String(chars); return s.intern();
    }

    public static boolean guard = false;

}
