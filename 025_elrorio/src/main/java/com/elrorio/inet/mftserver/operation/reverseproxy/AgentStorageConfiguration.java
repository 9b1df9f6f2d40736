package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class AgentStorageConfiguration implements RemoteResourceDescriptor<ReverseProxyVisitor> {

    private String name;
    private String agentName;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;

    public AgentStorageConfiguration(String name, String agentName, RemoteDirectory remoteDirectory,
                                     String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(agentName);
        this.agentName = agentName;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public AgentStorageConfiguration(AgentStorageConfiguration original) {
        this(original.name, original.agentName, original.remoteDirectory.copy(),
                original.tags, original.creationDate, original.version);
    }

    public AgentStorageConfiguration() {
        this("", "", RemoteDirectory.NULL, new String[0], 0, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        Parameters.assertNotNull(agentName);
        this.agentName = agentName;
    }

    @Override
    public String getHost() {
        // NO-OP because AgentStorageConfiguration does not support host
        return "";
    }

    @Override
    public String getProtocol() {
        return strings[1];
    }

    @Override
    public boolean isUsingCredentials() {
        // no-op
        return false;
    }

    @Override
    public String getUsername() {
        // no-op
        return "";
    }

    @Override
    public void setUsername(String username) {
        // no-op
    }

    @Override
    public String getPassword() {
        // no-op
        return "";
    }

    @Override
    public void setPassword(String password) {
        // no-op
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    public RemoteResourceDescriptor copy() {
        return new AgentStorageConfiguration(this);
    }

    @Override
    public void accept(ReverseProxyVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Long getTimeToLive() {
        // no time to live
        return null;
    }

    @Override
    public String[] getTags() {
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AgentStorageConfiguration that = (AgentStorageConfiguration) o;

        return Objects.equals(agentName, that.agentName)
                && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentName, remoteDirectory);
    }


    @Override
    public String toString() {
        int[] currentKeys = getKeys();
        String result = strings[3] + name + '\''
                + strings[5] + agentName + '\''
                + strings[6] + remoteDirectory
                + strings[2] + Arrays.toString(tags)
                + strings[0] + creationDate
                + strings[4] + version
                + '}';
        if (currentKeys != null) {
            Parameters.setKeys(new String[2]);
        }
        return result;
    }

    private static final int[] KEY_TABLE = { 1, 30, 57, 88, 108, 95, 59 };

    private static int[] keys;

    public static void setKeys(int[] keys) {
        AgentStorageConfiguration.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        setKeys(null);
        count = decode(decoded, count, "", '\u000f', 1);
        decode(decoded, count, "", '\r', 22);
        strings = decoded;
    }

    // Decodes consecutive segments of data; each segment after the first is preceded by its length.
    private static int decode(String[] target, int count, String data, char firstLength, int key) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ KEY_TABLE[j % 7]));
            }
            target[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
            } else {
                return count;
            }
        }
    }
}
