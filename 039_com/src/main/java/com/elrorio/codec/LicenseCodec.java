package com.elrorio.codec;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseCodec implements DataCodec<License> {

	public static License readLicense(InputStream inputStream) throws IOException {
		final ConfigurationProperties values = ConfigurationProperties.readValue(inputStream);
		String licenseId = (String) LicenseKeys.LICENSE_ID.of(values);
		String product = (String) LicenseKeys.PRODUCT.of(values);
		String productVersion = (String) LicenseKeys.PRODUCT_VERSION.of(values);
		String licenseType = (String) LicenseKeys.LICENSE_TYPE.of(values);
		String owner = (String) LicenseKeys.OWNER.of(values);
		String bindingHost = (String) LicenseKeys.BINDING_HOST.of(values);
		String bindingMac = (String) LicenseKeys.BINDING_MAC.of(values);
		Long expirationDate = (Long) LicenseKeys.EXPIRATION_DATE.of(values);
		Long maintenanceExpirationDate = (Long) LicenseKeys.MAINTENANCE_EXPIRATION_DATE.of(values);
		String hostMacAddress = (String) LicenseKeys.HOST_MAC_ADDRESS.of(values);
		String hostOperatingSystem = (String) LicenseKeys.HOST_OPERATING_SYSTEM.of(values);

		License license = new License(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
		if (Parameters.getFlags() != null) {
			License.setStringTable(new String[3]);
		}
		return license;
	}

	public static void writeLicense(License license, OutputStream outputStream) throws IOException {
		final ConfigurationProperties values = new ConfigurationProperties();

		LicenseKeys.LICENSE_ID.set(license.licenseId, values);
		LicenseKeys.PRODUCT.set(license.product, values);
		LicenseKeys.PRODUCT_VERSION.set(license.productVersion, values);
		LicenseKeys.LICENSE_TYPE.set(license.licenseType, values);
		LicenseKeys.OWNER.set(license.owner, values);
		LicenseKeys.BINDING_HOST.set(license.bindingHost, values);
		LicenseKeys.EXPIRATION_DATE.set(license.expirationDate, values);
		LicenseKeys.MAINTENANCE_EXPIRATION_DATE.set(license.maintenanceExpirationDate, values);
		LicenseKeys.HOST_MAC_ADDRESS.set(license.hostMacAddress, values);
		LicenseKeys.HOST_OPERATING_SYSTEM.set(license.hostOperatingSystem, values);

		ConfigurationProperties.writeValue(values, outputStream);
	}
	
	@Override
	public License read(InputStream inputStream) throws IOException {
		return readLicense(inputStream);
	}

	@Override
	public void write(License license, OutputStream outputStream) throws IOException {
		writeLicense(license, outputStream);
	}
}
