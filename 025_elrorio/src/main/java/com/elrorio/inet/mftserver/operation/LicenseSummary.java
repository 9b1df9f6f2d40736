package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ApplicationMarker
public class LicenseSummary
{
  public String id;
  public String product;
  public String owner;
  public String type;
  public String bindingHost;
  public String bindingMac;
  public Date expirationDate;
  public Date maintenanceExpirationDate;
  public int maxConnections;
  public int maxDomains;
  public int maxAccounts;
  public int maxTriggers;
  public int maxTradingPartners;
  public int maxNetworkStorages;
  public int maxDirectoryMonitors;
  public String[] allowedDomainServices;
  public String[] allowedServices;
  public boolean clientKeysAllowed;
  public boolean accountQuotaAllowed;
  public boolean emailFileAllowed;
  public boolean searchingAllowed;
  public boolean mobileAccessAllowed;
  private static final int[] PATTERN = {8, 43, 61, 14, 70, 38, 54};
  private static final String[] strings;

  static
  {
    String[] decoded = new String[22];
    int count = decode("", '\u0015', 92, decoded, 0);
    decode("", '\u000e', 3, decoded, count);
    strings = decoded;
  }

  // Reads length-prefixed chunks (the first length is given) and XORs each char with the key and a 7-step pattern.
  private static int decode(String data, int firstLength, int key, String[] target, int index)
  {
    int length = firstLength;
    int position = 0;
    while (true) {
      char[] chars = data.substring(position, position + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (key ^ PATTERN[i % 7]));
        i++;
      } while (i < chars.length);
      target[index++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return index;
      }
      length = data.charAt(position);
      position++;
    }
  }

  public LicenseSummary(String id, String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate, Date maintenanceExpirationDate, int maxConnections, int maxDomains, int maxAccounts, int maxTriggers, int maxTradingPartners, int maxNetworkStorages, int maxDirectoryMonitors, String[] allowedDomainServices, String[] allowedServices, boolean clientKeysAllowed, boolean accountQuotaAllowed, boolean emailFileAllowed, boolean searchingAllowed, boolean mobileAccessAllowed)
{
  this.id = id;
  this.product = product;
  this.owner = owner;
  this.type = type;
  this.bindingHost = bindingHost;
  this.bindingMac = bindingMac;
  this.expirationDate = expirationDate;
  this.maintenanceExpirationDate = maintenanceExpirationDate;
  this.maxConnections = maxConnections;
  this.maxDomains = maxDomains;
  this.maxAccounts = maxAccounts;
  this.maxTriggers = maxTriggers;
  this.maxTradingPartners = maxTradingPartners;
  this.maxNetworkStorages = maxNetworkStorages;
  this.maxDirectoryMonitors = maxDirectoryMonitors;
  this.allowedDomainServices = allowedDomainServices;
  this.allowedServices = allowedServices;
  this.clientKeysAllowed = clientKeysAllowed;
  this.accountQuotaAllowed = accountQuotaAllowed;
  this.emailFileAllowed = emailFileAllowed;
  this.searchingAllowed = searchingAllowed;
  this.mobileAccessAllowed = mobileAccessAllowed;
  }



  public LicenseSummary() {
    }
  
  @Override
  public String toString()
  {
    int mode = RuntimeMode.current();
    String result = strings[11] + id + '\'' +
      strings[10] + product + '\'' +
      strings[7] + owner + '\'' +
      strings[19] + type + '\'' +
      strings[5] + bindingHost + '\'' +
      strings[2] + bindingMac + '\'' +
      strings[15] + expirationDate +
      strings[12] + maintenanceExpirationDate +
      strings[9] + maxConnections +
      strings[13] + maxDomains +
      strings[20] + maxAccounts +
      strings[8] + maxTriggers +
      strings[3] + maxTradingPartners +
      strings[0] + maxNetworkStorages +
      strings[18] + maxDirectoryMonitors +
      strings[4] + Arrays.toString(allowedDomainServices) +
      strings[16] + Arrays.toString(allowedServices) +
      strings[17] + clientKeysAllowed +
      strings[14] + accountQuotaAllowed +
      strings[21] + emailFileAllowed +
      strings[1] + searchingAllowed +
      strings[6] + mobileAccessAllowed +
      '}';
    if (mode != 0) {
      Parameters.setValues(new String[4]);
    }
    return result;
  }
}
