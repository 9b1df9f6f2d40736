package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;

public class ConnectionRecord {

    public final Connection connection;
    public final String serviceName;
    public final long startTime;
    public String userName;
    public final String remoteUser;
    public final Object session;
    private static final String[] STRINGS;

    // Decodes the obfuscated text fragments used by toString.
    static {
        String[] strings = new String[5];
        int count = unpack(strings, 0, "", 15, 25);
        unpack(strings, count, "", 28, 116);
        STRINGS = strings;
    }

    public ConnectionRecord(Connection connection, String serviceName, String userName, String remoteUser, Object session) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        this.startTime = Clock2.currentTime();
        Parameters.assertNotNull(userName);
        this.userName = userName;
        Parameters.assertNotNull(remoteUser);
        this.remoteUser = remoteUser;
        this.session = session;
    }

    public ConnectionStatistics toStatistics() {
        long elapsed = Clock2.elapsedSince(startTime);
        String appVersion = null;
        if (session instanceof AgentSession) {
            appVersion = ((AgentSession) session).getAgentInfo().applicationVersion;
        }
        return new ConnectionStatistics(serviceName, startTime, elapsed,
                connection.getLocalAddress(), connection.getLocalPort(),
                connection.getRemoteAddress(), connection.getRemotePort(),
                userName, remoteUser, appVersion);
    }

    public void logout() {
        if (session instanceof UserSession) {
            ((UserSession) session).logout();
        }
    }

    public boolean authorize(String command) {
        return session != null && session instanceof UserSession && ((UserSession) session).authorize(command);
    }

    @Override
    public String toString() {
        return STRINGS[3] +
                connection +
                STRINGS[1] + serviceName + '\'' +
                STRINGS[0] + startTime +
                STRINGS[4] + userName + '\'' +
                STRINGS[2] + remoteUser + '\'' +
                '}';
    }

    // Splits a packed string of length-prefixed segments and decodes each one into target.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 62;
            case 1:
                return 47;
            case 2:
                return 14;
            case 3:
                return 81;
            case 4:
                return 15;
            case 5:
                return 88;
            default:
                return 111;
        }
    }
}
