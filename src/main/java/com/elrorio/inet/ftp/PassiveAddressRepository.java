package com.elrorio.inet.ftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.PortRange;
import com.elrorio.util.net.TransportAddress;

public class PassiveAddressRepository {

    private final String host;
    private final String passiveIp;
    private final String addressPattern;
    private final PortRange portRange;

    public PassiveAddressRepository(String host, String passiveIp, String addressPattern, PortRange portRange) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.passiveIp = passiveIp;
        this.addressPattern = addressPattern;
        this.portRange = portRange;
    }

    public TransportAddress allocate() throws Exception {
        int port = 0;
        if (portRange != null) {
            port = portRange.allocatePort();
        }
        return new TransportAddress(host, port);
    }

    public void release(int port) {
        if (portRange != null) {
            portRange.releasePort(port);
        }
    }

    public String passiveIpFor(String defaultAddress, String host) {
        return StringUtils.isNotEmpty(passiveIp) && (addressPattern == null || !host.matches(addressPattern)) ? passiveIp : defaultAddress;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(strings[2]);
        sb.append(host).append('\'');
        sb.append(strings[0]).append(passiveIp).append('\'');
        sb.append(strings[3]).append(addressPattern).append('\'');
        sb.append(strings[1]).append(portRange);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings;

    static {
        // the string table is stored XOR-encoded and decoded once on class load
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] arr1 = encoded[index].toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 52;
                }
                arr1[j] = (char) (arr1[j] ^ key);
                j++;
            } while (j < arr1.length);
            decoded[index] = new String(arr1).intern();
        }
        strings = decoded;
    }
}
