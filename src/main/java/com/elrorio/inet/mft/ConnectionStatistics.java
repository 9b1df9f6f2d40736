/*
 * Records a snapshot of one connection: its kind, creation time, uptime, local and remote
 * endpoints, user and path. The full constructor and each string setter reject null through
 * Preconditions. The no-arg constructor leaves every field at its default, so the string fields
 * stay null until they are set. equals and hashCode look only at the two address and port pairs,
 * so snapshots of the same endpoints are equal whatever their user, path or timings.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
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

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };


    public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path) {
        Preconditions.checkNotNull((Object) type);
        this.type = type;
        this.creationTime = creationTime;
        this.upTimeMillis = upTimeMillis;
        Preconditions.checkNotNull((Object) localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;
        Preconditions.checkNotNull((Object) remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    /**
     * Leaves every string null; equals and hashCode dereference the address fields, so both
     * addresses must be set before an instance is compared or hashed.
     */
    public ConnectionStatistics() {
    }


    // public methods --------------------------------------------------------------------------------------------------

    public String getType() {
        return type;
    }

    public void setType(String type) {
        Preconditions.checkNotNull((Object) type);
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
        Preconditions.checkNotNull((Object) localAddress);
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
        Preconditions.checkNotNull((Object) remoteAddress);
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
        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }


    // Object overrides ------------------------------------------------------------------------------------------------


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ConnectionStatistics that = (ConnectionStatistics)obj;
        // The cheap int comparisons run before the string comparisons; user, type, path and times
        // are not compared.
        if (localPort != that.localPort) {
            return false;
        }

        if (remotePort != that.remotePort) {
            return false;
        }

        if (!localAddress.equals(that.localAddress)) {
            return false;
        }

        if (!remoteAddress.equals(that.remoteAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with multiplier 31: ((h(localAddress)*31 +
        // localPort)*31 + h(remoteAddress))*31 + remotePort, with int overflow wrapping silently.
        int result = localAddress.hashCode();
        result = 31 * result + localPort;
        result = 31 * result + remoteAddress.hashCode();
        result = 31 * result + remotePort;
        return result;
    }

    @Override
    public String toString() {
        // Each label constant is followed by its value; string values get a closing quote and
        // numbers do not, and labels are read in the index order 6, 5, 7, 1, 4, 3, 8, 0, 2.
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[6]);
        sb.append(type);
		sb.append('\'');
        sb.append(STRINGS[5]);
		sb.append(creationTime);
        sb.append(STRINGS[7]);
		sb.append(upTimeMillis);
        sb.append(STRINGS[1]);
        sb.append(localAddress);
		sb.append('\'');
        sb.append(STRINGS[4]);
        sb.append(localPort);
        sb.append(STRINGS[3]);
        sb.append(remoteAddress);
		sb.append('\'');
        sb.append(STRINGS[8]);
        sb.append(remotePort);
        sb.append(STRINGS[0]);
        sb.append(username);
		sb.append('\'');
        sb.append(STRINGS[2]);
        sb.append(path);
		sb.append('\'');
        // Closes the record opened by the first label.
        sb.append('}');

		return sb.toString();
	}

    // Text constants are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The position modulo 5 selects the key value, so index 8 uses the case-3 value 127.
            switch (i % 5) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
