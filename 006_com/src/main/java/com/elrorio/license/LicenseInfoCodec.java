package com.elrorio.license;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseInfoCodec implements DataCodec<LicenseInfo> {

  public static LicenseInfo readLicenseInfo(InputStream in) throws IOException {
    ConfigurationProperties props = ConfigurationProperties.readValue(in);
    String licenseId = (String) LicenseProperty.LICENSE_ID.of(props);
    String product = (String) LicenseProperty.PRODUCT.of(props);
    Parameters[] parametersCache = LicenseInfo.getParametersCache();
    String productVersion = (String) LicenseProperty.PRODUCT_VERSION.of(props);
    String licenseType = (String) LicenseProperty.LICENSE_TYPE.of(props);
    String owner = (String) LicenseProperty.OWNER.of(props);
    Parameters[] parametersCache2 = parametersCache;
    String bindingHost = (String) LicenseProperty.BINDING_HOST.of(props);
    String bindingMac = (String) LicenseProperty.BINDING_MAC.of(props);
    Long expirationDate = (Long) LicenseProperty.EXPIRATION_DATE.of(props);
    Long maintenanceExpirationDate = (Long) LicenseProperty.MAINTENANCE_EXPIRATION_DATE.of(props);
    String hostMacAddress = (String) LicenseProperty.HOST_MAC_ADDRESS.of(props);
    String hostOperatingSystem = (String) LicenseProperty.HOST_OPERATING_SYSTEM.of(props);
    LicenseInfo licenseInfo = new LicenseInfo(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
    if (Parameters.getFlag() != null) {
      LicenseInfo.setParametersCache(new Parameters[2]);
    }
    return licenseInfo;
  }

  public static void writeLicenseInfo(LicenseInfo entity, OutputStream out) throws IOException {
    ConfigurationProperties props = new ConfigurationProperties();
    LicenseProperty.LICENSE_ID.set(entity.licenseId, props);
    LicenseProperty.PRODUCT.set(entity.product, props);
    LicenseProperty.PRODUCT_VERSION.set(entity.productVersion, props);
    LicenseProperty.LICENSE_TYPE.set(entity.licenseType, props);
    LicenseProperty.OWNER.set(entity.owner, props);
    LicenseProperty.BINDING_HOST.set(entity.bindingHost, props);
    LicenseProperty.EXPIRATION_DATE.set(entity.expirationDate, props);
    LicenseProperty.MAINTENANCE_EXPIRATION_DATE.set(entity.maintenanceExpirationDate, props);
    LicenseProperty.HOST_MAC_ADDRESS.set(entity.hostMacAddress, props);
    LicenseProperty.HOST_OPERATING_SYSTEM.set(entity.hostOperatingSystem, props);
    ConfigurationProperties.writeValue(props, out);
  }

  @Override
  public LicenseInfo read(InputStream in) throws IOException {
    return readLicenseInfo(in);
  }

  @Override
  public void write(LicenseInfo licenseInfo, OutputStream out) throws IOException {
    writeLicenseInfo(licenseInfo, out);
  }
}
