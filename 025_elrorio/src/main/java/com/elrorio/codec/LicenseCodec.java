package com.elrorio.codec;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseCodec implements DataCodec<LicenseInfo> {

    @Override
    public LicenseInfo read(InputStream in) throws IOException {
        return readLicense(in);
    }

    @Override
    public void write(LicenseInfo value, OutputStream out) throws IOException {
        writeLicense(value, out);
    }

    public static LicenseInfo readLicense(InputStream in) throws IOException {
        ConfigurationProperties props = ConfigurationProperties.readValue(in);
        String licenseId = LicenseProperty.LICENSE_ID.of(props);
        String product = LicenseProperty.PRODUCT.of(props);
        String productVersion = LicenseProperty.PRODUCT_VERSION.of(props);
        String licenseType = LicenseProperty.LICENSE_TYPE.of(props);
        String owner = LicenseProperty.OWNER.of(props);
        String bindingHost = LicenseProperty.BINDING_HOST.of(props);
        String bindingMac = LicenseProperty.BINDING_MAC.of(props);
        Long expirationDate = LicenseProperty.EXPIRATION_DATE.of(props);
        Long maintenanceExpirationDate = LicenseProperty.MAINTENANCE_EXPIRATION_DATE.of(props);
        String hostMacAddress = LicenseProperty.HOST_MAC_ADDRESS.of(props);
        String hostOperatingSystem = LicenseProperty.HOST_OPERATING_SYSTEM.of(props);
        return new LicenseInfo(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
    }

    public static void writeLicense(LicenseInfo value, OutputStream out) throws IOException {
        ConfigurationProperties props = new ConfigurationProperties();
        LicenseProperty.LICENSE_ID.set(value.licenseId, props);
        LicenseProperty.PRODUCT.set(value.product, props);
        LicenseProperty.PRODUCT_VERSION.set(value.productVersion, props);
        LicenseProperty.LICENSE_TYPE.set(value.licenseType, props);
        LicenseProperty.OWNER.set(value.owner, props);
        LicenseProperty.BINDING_HOST.set(value.bindingHost, props);
        LicenseProperty.BINDING_MAC.set(value.bindingMac, props);
        LicenseProperty.EXPIRATION_DATE.set(value.expirationDate, props);
        LicenseProperty.MAINTENANCE_EXPIRATION_DATE.set(value.maintenanceExpirationDate, props);
        LicenseProperty.HOST_MAC_ADDRESS.set(value.hostMacAddress, props);
        LicenseProperty.HOST_OPERATING_SYSTEM.set(value.hostOperatingSystem, props);
        ConfigurationProperties.writeValue(props, out);
    }
}
