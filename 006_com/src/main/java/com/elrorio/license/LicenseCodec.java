package com.elrorio.license;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseCodec implements DataCodec<License>
{
    public static License readLicense(InputStream is) throws IOException {
        ConfigurationProperties props = ConfigurationProperties.readValue(is);

        String licenseId = LicenseProperties.LICENSE_ID.of(props);
        String product = LicenseProperties.PRODUCT.of(props);
        String productVersion = LicenseProperties.PRODUCT_VERSION.of(props);
        String licenseType = LicenseProperties.LICENSE_TYPE.of(props);
        String owner = LicenseProperties.OWNER.of(props);
        String bindingHost = LicenseProperties.BINDING_HOST.of(props);
        String bindingMac = LicenseProperties.BINDING_MAC.of(props);
		Long expirationDate = LicenseProperties.EXPIRATION_DATE.of(props);
		Long maintenanceExpirationDate = LicenseProperties.MAINTENANCE_EXPIRATION_DATE.of(props);
        String hostMacAddress = LicenseProperties.HOST_MAC_ADDRESS.of(props);
        String hostOperatingSystem = LicenseProperties.HOST_OPERATING_SYSTEM.of(props);

        return new License(
        		licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate,
				maintenanceExpirationDate, hostMacAddress, hostOperatingSystem
		);
    }

    public static void writeLicense(License license, OutputStream os) throws IOException
    {
        ConfigurationProperties props = new ConfigurationProperties();

        LicenseProperties.LICENSE_ID.set(license.licenseId, props);
        LicenseProperties.PRODUCT.set(license.product, props);
        LicenseProperties.PRODUCT_VERSION.set(license.productVersion, props);
        LicenseProperties.LICENSE_TYPE.set(license.licenseType, props);
        LicenseProperties.OWNER.set(license.owner, props);
        LicenseProperties.BINDING_HOST.set(license.bindingHost, props);
        LicenseProperties.BINDING_MAC.set(license.bindingMac, props);
		LicenseProperties.EXPIRATION_DATE.set(license.expirationDate, props);
		LicenseProperties.MAINTENANCE_EXPIRATION_DATE.set(license.maintenanceExpirationDate, props);
        LicenseProperties.HOST_MAC_ADDRESS.set(license.hostMacAddress, props);
        LicenseProperties.HOST_OPERATING_SYSTEM.set(license.hostOperatingSystem, props);

        ConfigurationProperties.writeValue(props, os);
    }

    @Override
    public License read(InputStream is) throws IOException
    {
        return readLicense(is);
    }

    @Override
    public void write(License value, OutputStream os) throws IOException
    {
        writeLicense(value, os);
    }
}
