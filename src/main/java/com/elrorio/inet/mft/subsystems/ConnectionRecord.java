package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

public class ConnectionRecord {

    public final Connection connection;

    public final String clientName;
    public final long connectedAt;

    public String userName;
    public final String protocolName;
    private static final String[] labels = {
            decodeString(toXorChars("")),//0
            decodeString(toXorChars("")),//1
            decodeString(toXorChars("")),//2
            decodeString(toXorChars("")),//3
            decodeString(toXorChars("")),//4
    };

    public ConnectionRecord(Connection connection, String clientName, String userName, String protocolName) {
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(clientName);
        this.clientName = clientName;
        this.connectedAt = System.currentTimeMillis();
        Assert.notNull(userName);
        this.userName = userName;
        Assert.notNull(protocolName);
        this.protocolName = protocolName;
    }

    public ConnectionStatistics getStatistics() {
        long timeConnectedMillis = System.currentTimeMillis() - connectedAt;
        return new ConnectionStatistics(clientName, connectedAt, timeConnectedMillis,
                connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(),
                connection.getRemotePort(), userName, protocolName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionRecord record = (ConnectionRecord)o;

        return connection.equals(record.connection) || isSameEndpoint(record);
    }

    private boolean isSameEndpoint(ConnectionRecord record) {
        return NetTools.sameBinding(connection.getLocalAddress(), connection.getLocalPort(),
                record.connection.getLocalAddress(), record.connection.getLocalPort()) &&
                NetTools.sameBinding(connection.getRemoteAddress(), connection.getRemotePort(),
                        record.connection.getRemoteAddress(), record.connection.getRemotePort());
    }

    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    @Override
    public String toString() {
        return labels[1] + connection +
                labels[0] + clientName +  '\'' +
                labels[4] + connectedAt +
                labels[3] + userName + '\'' +
                labels[2] + protocolName + '\'' +
                '}';
    }

    private static char[] toXorChars(String name) {
        return toXorChars(name, '$');
    }

    private static char[] toXorChars(String name, char xor) {
        char[] chars = name.toCharArray();
        if (chars.length < 2)
            chars[0] ^= xor;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (char c : chars) {
            chars[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 36 : 61 : 31 : 14 : 59));
            i++;
        }
        return new String(chars).intern();
    }
}
