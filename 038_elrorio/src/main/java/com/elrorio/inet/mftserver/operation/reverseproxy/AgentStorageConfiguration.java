package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApiMarker
public class AgentStorageConfiguration implements RemoteResourceDescriptor<ResourceDescriptorVisitor> {

    private String name;
    private String agentName;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static int[] flags;
    private static final String[] strings;

    // Decodes the class's string table: each chunk is XOR-ed with the block key and a 7-step pattern
    static {
        String[] decoded = new String[7];
        int[] initialFlags = new int[1];
        int count = 0;
        setFlags(initialFlags);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 63;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 122;
            secondBlock = true;
        }
        strings = decoded;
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

    public AgentStorageConfiguration(AgentStorageConfiguration configuration) {
        this(configuration.name, configuration.agentName, configuration.remoteDirectory.copy(), configuration.tags, configuration.creationDate, configuration.version);
    }

    public AgentStorageConfiguration() {
        this("", "", RemoteDirectory.NULL, new String[0], 0L, 0);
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
        return strings[0];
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
    public void setUsername(String s) {

    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void setPassword(String s) {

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
    public void accept(ResourceDescriptorVisitor visitor) throws Exception {
        visitor.visit(this);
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
        int[] currentFlags = getFlags();
        String result = strings[2] + name + '\'' +
                strings[6] + agentName + '\'' +
                strings[4] + remoteDirectory +
                strings[3] + Arrays.toString(tags) +
                strings[1] + creationDate +
                strings[5] + version +
                '}';
        // bumps the shared counter when no flags were set
        if (currentFlags == null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return result;
    }

    public static void setFlags(int[] flags) {
        AgentStorageConfiguration.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
