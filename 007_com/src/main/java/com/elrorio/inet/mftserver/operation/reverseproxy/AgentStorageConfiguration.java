package com.elrorio.inet.mftserver.operation.reverseproxy;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
public class AgentStorageConfiguration implements RemoteResourceDescriptor<AgentStorageVisitor> {

    private String name;
    private String agentName;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;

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
        return constants[4];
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
    public void accept(AgentStorageVisitor visitor) throws Exception {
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
        AgentStorageConfiguration configuration = (AgentStorageConfiguration) o;
        return Objects.equals(agentName, configuration.agentName) && Objects.equals(remoteDirectory, configuration.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentName, remoteDirectory);
    }

    @Override
    public String toString() {
        String context = getContextName();
        String result = new StringBuilder().append(constants[1]).append(name).append('\'').append(constants[6]).append(agentName).append('\'').append(constants[0]).append(remoteDirectory).append(constants[5]).append(Arrays.toString(tags)).append(constants[2]).append(creationDate).append(constants[3]).append(version).append('}').toString();
        if (context != null) {
            Parameters.setFlag(!Parameters.isFlag());
        }
        return result;
    }

    private static String contextName;

    public static void setContextName(String contextName) {
        AgentStorageConfiguration.contextName = contextName;
    }

    public static String getContextName() {
        return contextName;
    }

    private static final String[] constants;

    // Decodes the string table used by getProtocol and toString.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setContextName(null);
        char chunkLength = '\u0012';
        int position = -1;
        int seed = 13;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 45;
                        break;

                    case 1:
                        key = 87;
                        break;

                    case 2:
                        key = 65;
                        break;

                    case 3:
                        key = 95;
                        break;

                    case 4:
                        key = 87;
                        break;

                    case 5:
                        key = 103;
                        break;

                    default:
                        key = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            seed = 2;
            lastPart = true;
        }
        constants = decoded;
    }

}
