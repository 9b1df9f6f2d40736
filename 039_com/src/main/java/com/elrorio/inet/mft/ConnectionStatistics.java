package com.elrorio.inet.mft;

import com.elrorio.inet.synchronizer.operation.agent.AgentMediaFileSummary;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

@BeanMarker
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
    private AgentMediaFileSummary agentMediaFileSummary;
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int key = 114;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextPhase = -1;
            while (true) {
                int phase = nextPhase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int chunkKey = key;
                int step;
                if (charCount <= 1) {
                    step = 0;
                } else {
                    step = 1;
                }
                while (true) {
                    if (step != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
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
                                    encodedLength = "".length();
                                    chunkLength = '\u0018';
                                    offset = -1;
                                    break;
                            }
                            key = 43;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextPhase = 0;
                            break;
                        }
                        step = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    int position = index;
                    while (true) {
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 72;
                                break;
                            case 1:
                                salt = 100;
                                break;
                            case 2:
                                salt = 83;
                                break;
                            case 3:
                                salt = 12;
                                break;
                            case 4:
                                salt = 73;
                                break;
                            case 5:
                                salt = 110;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (mixKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            step = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path, String agentApplicationVersion, AgentMediaFileSummary agentMediaFileSummary) {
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
        this.agentMediaFileSummary = agentMediaFileSummary;
    }

    public ConnectionStatistics() { }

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

    public void setAgentApplicationVersion(String agentApplicationVersion) {
        this.agentApplicationVersion = agentApplicationVersion;
    }

    public AgentMediaFileSummary getAgentMediaFileSummary() {
        return agentMediaFileSummary;
    }

    public void setAgentMediaFileSummary(AgentMediaFileSummary agentMediaFileSummary) {
        this.agentMediaFileSummary = agentMediaFileSummary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionStatistics that = (ConnectionStatistics) o;

        if (localPort != that.localPort) return false;
        if (remotePort != that.remotePort) return false;
        if (!localAddress.equals(that.localAddress)) return false;
        return remoteAddress.equals(that.remoteAddress);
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
        return STRINGS[3] + type + '\'' +
                STRINGS[10] + creationTime +
                STRINGS[6] + upTimeMillis +
                STRINGS[4] + localAddress + '\'' +
                STRINGS[5] + localPort +
                STRINGS[7] + remoteAddress + '\'' +
                STRINGS[0] + remotePort +
                STRINGS[2] + username + '\'' +
                STRINGS[1] + path + '\'' +
                STRINGS[8] + agentApplicationVersion + '\'' +
                STRINGS[9] + agentMediaFileSummary +
                '}';
    }
}
