package com.elrorio.codec;

import com.elrorio.util.HexUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LicenseInfo {

    public final String licenseId;
    public final String product;
    public final String productVersion;
    public final String licenseType;
    public final String owner;
    public final String bindingHost;
    public final String bindingMac;
    public final Long expirationDate;
    public final Long maintenanceExpirationDate;
    public final String hostMacAddress;
    public final String hostOperatingSystem;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[16];
        int count = unpack("", '\n', 70, strings, 0);
        unpack("", '\u000f', 9, strings, count);
        STRINGS = strings;
    }

    public static LicenseInfo create(
            String licenseId,
            String product,
            String productVersion,
            String licenseType,
            String owner,
            String bindingHost,
            String bindingMac,
            Long expirationDate,
            Long maintenanceExpirationDate
    ) {
        String hostMac = collectMacAddresses();
        String hostOs = String.format(STRINGS[3], System.getProperty(STRINGS[10]), System.getProperty(STRINGS[13]), System.getProperty(STRINGS[0]));
        return new LicenseInfo(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMac, hostOs);
    }

    private static String collectMacAddresses() {
        try {
            Set<String> macs = new HashSet<>();
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                byte[] mac = iface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    macs.add(HexUtils.toHex(mac, "").toUpperCase(Locale.ENGLISH));
                }
            }

            return StringUtils.join(STRINGS[4], macs);
        } catch (Exception e) {
            return "";
        }
    }

    public LicenseInfo(
            String licenseId,
            String product,
            String productVersion,
            String licenseType,
            String owner,
            String bindingHost,
            String bindingMac,
            Long expirationDate,
            Long maintenanceExpirationDate,
            String hostMacAddress,
            String hostOperatingSystem
    ) {
        Parameters.assertNotNull(licenseId);
        this.licenseId = licenseId;
        Parameters.assertNotNull(product);
        this.product = product;
        Parameters.assertNotNull(productVersion);
        this.productVersion = productVersion;
        Parameters.assertNotNull(licenseType);
        this.licenseType = licenseType;
        Parameters.assertNotNull(owner);
        this.owner = owner;
        this.bindingHost = bindingHost;
        this.bindingMac = bindingMac;
        this.expirationDate = expirationDate;
        this.maintenanceExpirationDate = maintenanceExpirationDate;
        Parameters.assertNotNull(hostMacAddress);
        this.hostMacAddress = hostMacAddress;
        Parameters.assertNotNull(hostOperatingSystem);
        this.hostOperatingSystem = hostOperatingSystem;
    }

    @Override
    public String toString() {
        return STRINGS[2] + licenseId + '\'' +
                STRINGS[9] + product + '\'' +
                STRINGS[12] + productVersion + '\'' +
                STRINGS[14] + licenseType + '\'' +
                STRINGS[11] + owner + '\'' +
                STRINGS[15] + bindingHost + '\'' +
                STRINGS[1] + bindingMac + '\'' +
                STRINGS[8] + expirationDate +
                STRINGS[7] + maintenanceExpirationDate +
                STRINGS[6] + hostMacAddress + '\'' +
                STRINGS[5] + hostOperatingSystem + '\'' +
                '}';
    }

    // Splits a packed string into length-prefixed parts, decodes each one and stores it from index count on
    private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int start = 0;
        while (true) {
            out[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
