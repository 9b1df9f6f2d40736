package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class BoxReverseProxyDescriptor implements RemoteResourceDescriptor<BoxReverseProxyDescriptor.Handler> {

    private String name;
    private String credentialsFile;
    private String credentialsData;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = decodeChunks(strings, 0, "", '\u0013', 86);
        decodeChunks(strings, count, "", '\u0007', 65);
        STRINGS = strings;
    }

    // Decodes length-prefixed XOR-encoded chunks of data into target, starting at index; returns the next free index.
    private static int decodeChunks(String[] target, int index, String data, int firstLength, int key) {
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public BoxReverseProxyDescriptor(String name, String credentialsFile, String credentialsData, RemoteDirectory remoteDirectory, String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.credentialsFile = credentialsFile;
        this.credentialsData = credentialsData;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public BoxReverseProxyDescriptor(BoxReverseProxyDescriptor descriptor) {
        this(
                descriptor.name,
                descriptor.credentialsFile,
                descriptor.credentialsData,
                descriptor.remoteDirectory.copy(),
                descriptor.tags,
                descriptor.creationDate,
                descriptor.version
        );
    }

    public BoxReverseProxyDescriptor() {
        this(
                "",
                "",
                "",
                RemoteDirectory.NULL,
                new String[0],
                0,
                0
        );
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
        return STRINGS[1];
    }

    public String getCredentialsFile() {
        return credentialsFile;
    }

    public void setCredentialsFile(String credentialsFile) {
        this.credentialsFile = credentialsFile;
    }

    public String getCredentialsData() {
        return credentialsData;
    }

    public void setCredentialsData(String credentialsData) {
        this.credentialsData = credentialsData;
    }

    @Override
    public String getUsername() {
        return "";
    }

    @Override
    public void setUsername(String username) {}

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {}

    @Override
    public boolean isUsingCredentials() {
        return false;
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
    public BoxReverseProxyDescriptor copy() {
        return new BoxReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BoxReverseProxyDescriptor that = (BoxReverseProxyDescriptor) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(credentialsFile, that.credentialsFile) &&
                Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, credentialsFile, remoteDirectory);
    }

    @Override
    public String toString() {
        return STRINGS[4] + name + '\'' +
                STRINGS[0] + credentialsFile + '\'' +
                STRINGS[5] + remoteDirectory +
                STRINGS[6] + Arrays.toString(tags) +
                STRINGS[7] + creationDate +
                STRINGS[3] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(BoxReverseProxyDescriptor descriptor) throws Exception;
    }
}
