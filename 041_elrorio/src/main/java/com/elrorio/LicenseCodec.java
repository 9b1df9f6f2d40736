/*
 * Converts license data between a Defaults object and a ConfigurationProperties stream, with each
 * field mapped to one LicenseProperties entry. readLicense reads each property, casts it to the
 * expected type and passes the values to the Defaults constructor. writeLicense copies the
 * object's fields back into a new ConfigurationProperties and writes it out. The instance read and
 * write methods only delegate to these static methods, so the codec holds no state of its own,
 * though readLicense may reset the static text kept by Defaults.
 */
package com.elrorio;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseCodec implements DataCodec<Defaults> {

    public static Defaults readLicense(InputStream input) throws IOException {
        ConfigurationProperties properties = ConfigurationProperties.readValue(input);
        // Each value is cast to the type the Defaults constructor expects, so a property holding a
        // different type fails here with a ClassCastException.
        String licenseId = (String) LicenseProperties.LICENSE_ID.of(properties);
        String product = (String) LicenseProperties.PRODUCT.of(properties);
        String productVersion = (String) LicenseProperties.PRODUCT_VERSION.of(properties);
        String text = Defaults.text();
        String licenseType = (String) LicenseProperties.LICENSE_TYPE.of(properties);
        String owner = (String) LicenseProperties.OWNER.of(properties);
        String bindingHost = (String) LicenseProperties.BINDING_HOST.of(properties);
        String bindingMac = (String) LicenseProperties.BINDING_MAC.of(properties);
        // Both dates are read as boxed Long values and passed on without conversion.
        Long expirationDate = (Long) LicenseProperties.EXPIRATION_DATE.of(properties);
        Long maintenanceExpirationDate = (Long) LicenseProperties.MAINTENANCE_EXPIRATION_DATE.of(properties);
        String hostMacAddress = (String) LicenseProperties.HOST_MAC_ADDRESS.of(properties);
        String hostOperatingSystem = (String) LicenseProperties.HOST_OPERATING_SYSTEM.of(properties);
        Defaults identity = new Defaults(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
        // When Preconditions.current() returns null, the shared Defaults text is set to an empty
        // string after the object is built, and later Defaults.text() calls in the other codecs
        // see that value.
        if (Preconditions.current() == null) {
            Defaults.setText("");
        }
        return identity;
    }

    public static void writeLicense(Defaults src, OutputStream output) throws IOException {
        ConfigurationProperties properties = new ConfigurationProperties();
        LicenseProperties.LICENSE_ID.set(src.licenseId, properties);
        LicenseProperties.PRODUCT.set(src.product, properties);
        LicenseProperties.PRODUCT_VERSION.set(src.productVersion, properties);
        LicenseProperties.LICENSE_TYPE.set(src.licenseType, properties);
        LicenseProperties.OWNER.set(src.owner, properties);
        LicenseProperties.BINDING_HOST.set(src.bindingHost, properties);
        LicenseProperties.EXPIRATION_DATE.set(src.expirationDate, properties);
        LicenseProperties.MAINTENANCE_EXPIRATION_DATE.set(src.maintenanceExpirationDate, properties);
        LicenseProperties.HOST_MAC_ADDRESS.set(src.hostMacAddress, properties);
        LicenseProperties.HOST_OPERATING_SYSTEM.set(src.hostOperatingSystem, properties);
        ConfigurationProperties.writeValue(properties, output);
    }

    /**
     * Delegates to the static reader so that the DataCodec interface and direct callers share one
     * parsing path.
     */
    @Override
    public Defaults read(InputStream input) throws IOException {
        return readLicense(input);
    }

    @Override
    public void write(Defaults src, OutputStream output) throws IOException {
        writeLicense(src, output);
    }
}
