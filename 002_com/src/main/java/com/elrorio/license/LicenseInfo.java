package com.elrorio.license;

import com.elrorio.inet.dns.record.DnsRecord;

public class LicenseInfo
{
    private String product = "inetfactory";
    private String version = "3.1";
    private String key = "";
    private String licenseData = "";

   public LicenseInfo()
   {
      if (DnsRecord.flagCount != 0)
         LicenseKey.validationCount++;
   }

   /**
    * Returns product information used for licensing.
    */

   public String getProduct()
   {
      return product;
   }

   /**
    * Returns version information used for licensing.
    */

   public String getVersion()
   {
      return version;
   }

   /**
    * Returns the key used to decrypt the license data.
    */

   public String getKey()
   {
      return key;
   }

   /**
    * Returns the encrypted license data.
    */

   public String getLicenseData()
   {
      return licenseData;
   }

}
