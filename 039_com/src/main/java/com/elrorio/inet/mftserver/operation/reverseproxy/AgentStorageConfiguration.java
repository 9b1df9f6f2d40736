package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.BeanMarker;

import java.util.Arrays;
import java.util.Objects;

@BeanMarker
public class AgentStorageConfiguration implements RemoteResourceDescriptor<AgentStorageConfigurationHandler> {
    private String name;
    private String agentName;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS = new String[7];

    static {
        int count = decodeStrings("", 5, 104, STRINGS, 0);
        decodeStrings("", 13, 66, STRINGS, count);
    }

    // Splits the encoded text into length-prefixed chunks and unmasks each one into the table.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] table, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    public AgentStorageConfiguration(String name, String agentName, RemoteDirectory remoteDirectory, String[] tags, long creationDate, int version) {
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

    public AgentStorageConfiguration(AgentStorageConfiguration other) {
        this(other.name, other.agentName, other.remoteDirectory.copy(), other.tags, other.creationDate, other.version);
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
        return "";
    }

    @Override
    public String getProtocol() {
        return STRINGS[0];
    }

    @Override
    public boolean isUsingCredentials() {
        return false;
    }

    @Override
    public String getUsername() {
        return "";
    }

    @Override
    public void setUsername(String username) {

    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void setPassword(String password) {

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
    public void accept(AgentStorageConfigurationHandler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public Long getTimeToLive() {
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
        return Objects.equals(agentName, that.agentName) && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentName, remoteDirectory);
    }

    @Override
    public String toString() {
        return STRINGS[1] + name + '\''
                + STRINGS[5] + agentName + '\''
                + STRINGS[6] + remoteDirectory
                + STRINGS[3] + Arrays.toString(tags)
                + STRINGS[2] + creationDate
                + STRINGS[4] + version
                + '}';
    }
}
