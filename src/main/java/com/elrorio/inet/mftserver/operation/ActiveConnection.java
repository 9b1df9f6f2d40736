package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

public class ActiveConnection {

    public final Connection connection;
    public final String account;
    public final long startTime;
    public String status;
    public final String detail;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = unpack("", 8, 114, strings, 0);
        unpack("", 15, 50, strings, count);
        STRINGS = strings;
    }

    public ActiveConnection(Connection connection, String account, String status, String detail) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(account);
        this.account = account;
        this.startTime = Clock.now();
        Parameters.assertNotNull(status);
        this.status = status;
        Parameters.assertNotNull(detail);
        this.detail = detail;
    }

    public ConnectionStatistics toStatistics() {
        long duration = Clock.elapsedSince(startTime);
        return new ConnectionStatistics(
                account,
                startTime,
                duration,
                connection.getLocalAddress(),
                connection.getLocalPort(),
                connection.getRemoteAddress(),
                connection.getRemotePort(),
                status,
                detail
        );
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(STRINGS[4])
            .append(connection)
            .append(STRINGS[1])
            .append(account)
            .append('\'')
            .append(STRINGS[3])
            .append(startTime)
            .append(STRINGS[2])
            .append(status)
            .append('\'')
            .append(STRINGS[0])
            .append(detail)
            .append('\'')
            .append('}')
            .toString();
    }

    // Splits a packed string into length-prefixed segments and decodes each into the table
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 74;
            case 1:
                return 101;
            case 2:
                return 115;
            case 3:
                return 126;
            case 4:
                return 107;
            case 5:
                return 98;
            default:
                return 21;
        }
    }
}
