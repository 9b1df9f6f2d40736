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
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DocumentViewerConfiguration configuration = (DocumentViewerConfiguration) obj;

        return  host     .equals  (configuration.host)     &&
                port     ==       (configuration.port)     &&
                customerId.equals(configuration.customerId)&&
                licenseKey.equals(configuration.licenseKey);
    }

    @Override
    public int hashCode() {

        int result;

        result = host     .hashCode();
        result = 31 * result + port;
        result = 31 * result + customerId.hashCode();
        result = 31 * result + licenseKey.hashCode();

        return result;
    }
    public static int updateCount;


}
