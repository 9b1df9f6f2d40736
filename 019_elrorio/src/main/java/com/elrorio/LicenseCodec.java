package com.elrorio;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A codec for reading and writing license data.
 * Supports encoding and decoding of {@link License} objects
 * using a structured configuration format.
 */
public class LicenseCodec implements DataCodec<License> {
    
    /**
     * Reads a {@link License} object from the given {@link InputStream}.
     *
     * @param is the input stream to read from
     * @return a fully reconstructed {@link License} object
     * @throws IOException if an I/O error occurs
     */
    public static License readLicense(InputStream is) throws IOException {
        ConfigurationProperties props = ConfigurationProperties.readValue(is);
        String licenseId = LicenseField.LICENSE_ID.of(props);
        boolean verified = License.isVerified();
        String product = LicenseField.PRODUCT.of(props);
        String productVersion = LicenseField.PRODUCT_VERSION.of(props);
        String licenseType = LicenseField.LICENSE_TYPE.of(props);
        String owner = LicenseField.OWNER.of(props);
        String bindingHost = LicenseField.BINDING_HOST.of(props);
        String bindingMac = LicenseField.BINDING_MAC.of(props);
        Long expirationDate = LicenseField.EXPIRATION_DATE.of(props);
        Long maintenanceExpirationDate = LicenseField.MAINTENANCE_EXPIRATION_DATE.of(props);
        String hostMacAddress = LicenseField.HOST_MAC_ADDRESS.of(props);
        String hostOperatingSystem = LicenseField.HOST_OPERATING_SYSTEM.of(props);
        License license = new License(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac,
                expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
        if (Preconditions.isDisabled()) {
            License.setSkipped(!verified);
        }
        return license;
    }

    /**
     * Writes the given {@link License} object to the specified {@link OutputStream}.
     *
     * @param license the license to write
     * @param os the output stream
     * @throws IOException if an I/O error occurs
     */
    public static void writeLicense(License license, OutputStream os) throws IOException {
        ConfigurationProperties props = new ConfigurationProperties();
        LicenseField.LICENSE_ID.set(license.licenseId, props);
        LicenseField.PRODUCT.set(license.product, props);
        LicenseField.PRODUCT_VERSION.set(license.productVersion, props);
        LicenseField.LICENSE_TYPE.set(license.licenseType, props);
        LicenseField.OWNER.set(license.owner, props);
        LicenseField.BINDING_HOST.set(license.bindingHost, props);
        LicenseField.EXPIRATION_DATE.set(license.expirationDate, props);
        LicenseField.MAINTENANCE_EXPIRATION_DATE.set(license.maintenanceExpirationDate, props);
        LicenseField.HOST_MAC_ADDRESS.set(license.hostMacAddress, props);
        LicenseField.HOST_OPERATING_SYSTEM.set(license.hostOperatingSystem, props);
        ConfigurationProperties.writeValue(props, os);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public License read(InputStream is) throws IOException {
        return readLicense(is);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(License value, OutputStream os) throws IOException {
        writeLicense(value, os);
    }
}
