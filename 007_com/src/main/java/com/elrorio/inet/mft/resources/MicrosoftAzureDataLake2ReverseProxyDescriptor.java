package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
public class MicrosoftAzureDataLake2ReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler> {

    private String name;
    private String username;
    private String password;
    private boolean usingCredentials;
    private String endPointSuffix;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Unpacks the encoded string table used by getProtocol and toString.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '%';
        int position = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '5';
            position = -1;
            key = 82;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor(
            String name,
            String username,
            String password,
            boolean usingCredentials,
            String endPointSuffix,
            RemoteDirectory remoteDirectory,
            String logDirectory,
            String[] tags,
            long creationDate,
            int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.endPointSuffix = endPointSuffix;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor(MicrosoftAzureDataLake2ReverseProxyDescriptor source) {
        this(source.name, source.username, source.password, source.usingCredentials, source.endPointSuffix, source.remoteDirectory.copy(), source.logDirectory, source.tags, source.creationDate, source.version);
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor() {
        this("", null, null, false, null, RemoteDirectory.NULL, null, new String[0], 0L, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public String getProtocol() {
        return STRINGS[6];
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean isUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public String getEndPointSuffix() {
        return endPointSuffix;
    }

    public void setEndPointSuffix(String endPointSuffix) {
        this.endPointSuffix = endPointSuffix;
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

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    @Override
    public Long getTimeToLive() {
        return null;
    }

    @Override
    public String[] getTags() {
        return this.tags;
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
    public MicrosoftAzureDataLake2ReverseProxyDescriptor copy() {
        return new MicrosoftAzureDataLake2ReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MicrosoftAzureDataLake2ReverseProxyDescriptor that = (MicrosoftAzureDataLake2ReverseProxyDescriptor) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(username, that.username) &&
                Objects.equals(password, that.password) &&
                Objects.equals(endPointSuffix, that.endPointSuffix) &&
                Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, remoteDirectory);
    }

    @Override
    public String toString() {
        return STRINGS[7] +
                name + '\'' +
                STRINGS[1] + username + '\'' +
                STRINGS[0] + usingCredentials +
                STRINGS[4] + endPointSuffix + '\'' +
                STRINGS[2] + remoteDirectory +
                STRINGS[8] + logDirectory + '\'' +
                STRINGS[5] + Arrays.toString(tags) +
                STRINGS[3] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor descriptor) throws Exception;
    }
}
