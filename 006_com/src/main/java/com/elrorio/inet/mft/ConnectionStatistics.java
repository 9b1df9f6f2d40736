package com.elrorio.inet.mft;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

@ActionAnnotation
public class ConnectionStatistics {

    private String type;

    private long creationTime;
    private long upTimeMillis;

    private String localAddress;
    private int localPort;

    private String remoteAddress;
    private int remotePort;

    private String username;
    private String path;

    private String agentApplicationVersion;

    private static final String[] STRINGS;

    // Builds the string table from its encoded form.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001c';
        int offset = -1;
        outer: while (true) {
            int key = 33;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int group = -1;
            while (true) {
                int currentGroup = group;
                int unusedGroup = group;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limit = remaining;
                        char[] unusedBuffer = buffer;
                        int unusedKey = chunkKey;
                        remaining = limit;
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            int unusedRemaining = remaining;
                            switch (currentGroup) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 3;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            group = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int maskKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = maskKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 53;
                                break;
                            case 2:
                                mask = 21;
                                break;
                            case 3:
                                mask = 56;
                                break;
                            case 4:
                                mask = 93;
                                break;
                            case 5:
                                mask = 19;
                                break;
                            default:
                                mask = 121;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        maskKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public ConnectionStatistics(
            String type, long creationTime, long upTimeMillis,
            String localAddress, int localPort, String remoteAddress, int remotePort,
            String username, String path, String agentApplicationVersion
    ) {

        Parameters.assertNotNull(type);
        this.type = type;

        this.creationTime = creationTime;
        this.upTimeMillis = upTimeMillis;

        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;

        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;

        Parameters.assertNotNull(username);
        this.username = username;

        Parameters.assertNotNull(path);
        this.path = path;

        this.agentApplicationVersion = agentApplicationVersion;
    }

    public ConnectionStatistics() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        Parameters.assertNotNull(type);
        this.type = type;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getUpTimeMillis() {
        return upTimeMillis;
    }

    public void setUpTimeMillis(long upTimeMillis) {
        this.upTimeMillis = upTimeMillis;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    public String getAgentApplicationVersion() {
        return agentApplicationVersion;
    }

    public void setAgentApplicationVersion(String versionString) {
        this.agentApplicationVersion = versionString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConnectionStatistics connectionStatistics = (ConnectionStatistics) o;
        return
                localPort == connectionStatistics.localPort &&
                        remotePort == connectionStatistics.remotePort &&
                        localAddress.equals(connectionStatistics.localAddress) &&
                        remoteAddress.equals(connectionStatistics.remoteAddress);
    }

    @Override
    public int hashCode() {
        int result = localAddress.hashCode();
        result = 31 * result + localPort;
        result = 31 * result + remoteAddress.hashCode();
        result = 31 * result + remotePort;
        return result;
    }

    @Override
    public String toString() {
        return
            new StringBuilder().
                    append(STRINGS[0]).append(type).append('\'').
                    append(STRINGS[5]).append(creationTime).
                    append(STRINGS[9]).append(upTimeMillis).
                    append(STRINGS[3]).append(localAddress).append('\'').
                    append(STRINGS[6]).append(localPort).
                    append(STRINGS[2]).append(remoteAddress).append('\'').
                    append(STRINGS[8]).append(remotePort).
                    append(STRINGS[4]).append(username).append('\'').
                    append(STRINGS[1]).append(path).append('\'').
                    append(STRINGS[7]).append(agentApplicationVersion).append('\'').
                    append('}').
                    toString();
    }
}
