package com.elrorio.codec;

import com.elrorio.util.Preconditions;
import com.elrorio.util.HexStrings;
import com.elrorio.util.StringUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class License {
    private static int state;

    public static License create(String licenseId, String product, String productVersion, String licenseType, String owner, String bindingHost, String bindingMac, Long expirationDate, Long maintenanceExpirationDate) {
        String hostMacAddress = getHostMacAddresses();
        String hostOperatingSystem = String.format(strings[9], System.getProperty(strings[14]), System.getProperty(strings[13]), System.getProperty(strings[1]));
        return new License(licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate, maintenanceExpirationDate, hostMacAddress, hostOperatingSystem);
    }
  
    private static String getHostMacAddresses() {
        int flag = stateFlag();
        try {
            Set<String> macAddresses = new HashSet<String>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                byte[] hardwareAddress;
                hardwareAddress = networkInterfaces.nextElement().getHardwareAddress();
                try {
                    if (hardwareAddress != null && hardwareAddress.length > 0) {
                        String macAddress = HexStrings.toHex(hardwareAddress, "").toUpperCase(Locale.ENGLISH);
                        macAddresses.add(macAddress);
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
                if (flag != 0) {
                    break;
                }
            }
            return StringUtils.join(strings[0], macAddresses);
        } catch (Exception e) {
            // fail to provide host Mac address
        }
        return "";
    }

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

    public License(String licenseId, String product, String productVersion, String licenseType, String owner, String bindingHost, String bindingMac, Long expirationDate, Long maintenanceExpirationDate, String hostMacAddress, String hostOperatingSystem) {
        Preconditions.requireNonNull((Object) licenseId);
        this.licenseId = licenseId;
        Preconditions.requireNonNull((Object) product);
        this.product = product;
        Preconditions.requireNonNull((Object) productVersion);
        this.productVersion = productVersion;
        Preconditions.requireNonNull((Object) licenseType);
        this.licenseType = licenseType;
        Preconditions.requireNonNull((Object) owner);
        this.owner = owner;
        this.bindingHost = bindingHost;
        this.bindingMac = bindingMac;
        this.expirationDate = expirationDate;
        this.maintenanceExpirationDate = maintenanceExpirationDate;
        Preconditions.requireNonNull((Object) hostMacAddress);
        this.hostMacAddress = hostMacAddress;
        Preconditions.requireNonNull((Object) hostOperatingSystem);
        this.hostOperatingSystem = hostOperatingSystem;
    }

    @Override
    public String toString() {
        int flag = stateFlag();
        String string = new StringBuilder().append(strings[2]).append(licenseId)
                .append('\'').append(strings[8]).append(product).append('\'').append(strings[4]).append(productVersion).append('\'').append(strings[7]).append(licenseType).append('\'')
                .append(strings[3]).append(owner).append('\'').append(strings[15]).append(bindingHost).append('\'').append(strings[12]).append(bindingMac).append('\'').append(strings[11]).append(expirationDate).append(strings[6]).append(maintenanceExpirationDate).append(strings[10]).append(hostMacAddress).append('\'').append(strings[5]).append(hostOperatingSystem)
                .append('\'').append('}').toString();
        if (flag != 0) {
            Preconditions.setMessage("");
        }
        return string;
    }

    public static void setState(int state) {
        License.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int stateFlag() {
        if (getState() == 0) {
            return 52;
        }
        return 0;
    }

    private static final String[] strings;

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decodes the string constants of this class from two encoded sections
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0002';
        setState(15);
        int key = 127;
        boolean lastSection = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\u0007';
            position = -1;
            key = 83;
            lastSection = true;
        }
        strings = decoded;
    }
}
