package com.elrorio.codec;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseCodec implements DataCodec<License> {

  public static License readLicense(InputStream in) throws IOException {
    ConfigurationProperties props = ConfigurationProperties.readValue(in);

      final String licenseId = (String) SequenceState.LICENSE_ID.read(props);
      final String product = (String) SequenceState.PRODUCT.read(props);
      final String productVersion = (String) SequenceState.PRODUCT_VERSION.read(props);

      int flag = License.stateFlag();

      final String licenseType = (String) SequenceState.LICENSE_TYPE.read(props);
      final String owner = (String) SequenceState.OWNER.read(props);
      final String bindingHost = (String) SequenceState.BINDING_HOST.read(props);
      final String bindingMac = (String) SequenceState.BINDING_MAC.read(props);
      final Long expirationDate = (Long) SequenceState.EXPIRATION_DATE.read(props);
      final Long maintenanceExpirationDate = (Long) SequenceState.MAINTENANCE_EXPIRATION_DATE.read(props);
      final String hostMacAddress = (String) SequenceState.HOST_MAC_ADDRESS.read(props);
      final String hostOperatingSystem = (String) SequenceState.HOST_OPERATING_SYSTEM.read(props);

      License license = new License(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);

    if (Preconditions.getMessage() != null) {
      License.setState(flag + 1);
    }

    return license;
  }

  public static void writeLicense(License license, OutputStream out) throws IOException {
    ConfigurationProperties props = new ConfigurationProperties();
    SequenceState.LICENSE_ID.write(license.licenseId, props);
    SequenceState.PRODUCT.write(license.product, props);
    SequenceState.PRODUCT_VERSION.write(license.productVersion, props);
    SequenceState.LICENSE_TYPE.write(license.licenseType, props);
    SequenceState.OWNER.write(license.owner, props);
    SequenceState.BINDING_HOST.write(license.bindingHost, props);
    SequenceState.EXPIRATION_DATE.write(license.expirationDate, props);
    SequenceState.MAINTENANCE_EXPIRATION_DATE.write(license.maintenanceExpirationDate, props);
    SequenceState.HOST_MAC_ADDRESS.write( license.hostMacAddress,props);
    SequenceState.HOST_OPERATING_SYSTEM.write( license.hostOperatingSystem,props);

    ConfigurationProperties.writeValue(props, out);

  }

  @Override
  public License read(InputStream in) throws IOException {
    return readLicense(in);
  }

  @Override
  public void write(License license, OutputStream out) throws IOException {
    writeLicense(license, out);
  }

}
