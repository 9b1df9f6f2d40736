package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class ConnectionRecord {

    public String name;
    public long startTime;
    public long endTime;
    public TransportAddress localAddress;
    public TransportAddress remoteAddress;
    public String label;

    public ConnectionRecord(String name, long startTime, long endTime, TransportAddress localAddress, TransportAddress remoteAddress, String label) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.label = label;
        if (!Parameters.isChecked()) {
            setMarker("");
        }
    }

    public ConnectionRecord() { }

    public String toString() {
        String currentMarker = getMarker();
        String result = parts[3] + name + '\'' +
                parts[5] + startTime +
                parts[0] + endTime +
                parts[4] + localAddress +
                parts[2] + remoteAddress +
                parts[1] + label + '\'' +
                '}';
        if (currentMarker != null) {
            Parameters.setFlag(!Parameters.getFlag());
        }
        return result;
    }

    public static void setMarker(String marker) {
        ConnectionRecord.marker = marker;
    }

    public static String getMarker() {
        return ConnectionRecord.marker;
    }

    private static String marker;
    private static final String[] parts;

    // decodes the encrypted string table, read in two blocks with different keys
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 9;
        setMarker(null);
        int key = 122;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 15;
            position = -1;
            key = 27;
            secondBlock = true;
        }
        parts = decoded;
    }
}
