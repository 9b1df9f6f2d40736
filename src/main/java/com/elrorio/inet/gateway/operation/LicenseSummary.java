package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Internal;

import java.util.Date;

@Internal
public class LicenseSummary {

    public String id;
    public String product;
    public String owner;
    public String type;
    public String bindingHost;
    public String bindingMac;
    public Date expirationDate;
    public Date maintenanceExpirationDate;
    public int maxConnections;
    private static final String[] TEXTS;

    // Text table decoded from two blocks of length-prefixed chunks at class load
    static {
        String[] texts = new String[9];
        int count = 0;
        String data = "";
        int length = "".length();
        int chunkLength = 15;
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decode(data.substring(index, index + chunkLength), 87);
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        data = "";
        length = "".length();
        chunkLength = 9;
        index = -1;
        while (true) {
            index++;
            texts[count++] = decode(data.substring(index, index + chunkLength), 21);
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        TEXTS = texts;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 13;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public LicenseSummary(String id, String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate, Date maintenanceExpirationDate, int maxConnections) {
        this.id = id;
        this.product = product;
        this.owner = owner;
        this.type = type;
        this.bindingHost = bindingHost;
        this.bindingMac = bindingMac;
        this.expirationDate = expirationDate;
        this.maintenanceExpirationDate = maintenanceExpirationDate;
        this.maxConnections = maxConnections;
    }

    public LicenseSummary() {
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                id + '\'' +
                TEXTS[8] + product + '\'' +
                TEXTS[7] + owner + '\'' +
                TEXTS[5] + type + '\'' +
                TEXTS[0] + bindingHost + '\'' +
                TEXTS[6] + bindingMac + '\'' +
                TEXTS[4] + expirationDate +
                TEXTS[3] + maintenanceExpirationDate +
                TEXTS[2] + maxConnections +
                '}';
    }

}
