package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class DropboxReverseProxyDescriptor implements RemoteResourceDescriptor<DropboxReverseProxyDescriptor.Handler> {

    private String name;
    private String accessToken;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = decodeChunks(strings, 0, "", '\u0007', 53);
        decodeChunks(strings, count, "", '\u0012', 28);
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
                        mask = 79;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 2;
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

    public DropboxReverseProxyDescriptor(String name, String accessToken, RemoteDirectory remoteDirectory, String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(accessToken);
        this.accessToken = accessToken;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public DropboxReverseProxyDescriptor(DropboxReverseProxyDescriptor descriptor) {
        this(
                descriptor.name,
                descriptor.accessToken,
                descriptor.remoteDirectory.copy(),
                descriptor.tags,
                descriptor.creationDate,
                descriptor.version
        );
    }

    public DropboxReverseProxyDescriptor() {
        this(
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
        return STRINGS[0];
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        Parameters.assertNotNull(accessToken);
        this.accessToken = accessToken;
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
    public DropboxReverseProxyDescriptor copy() {
        return new DropboxReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DropboxReverseProxyDescriptor that = (DropboxReverseProxyDescriptor) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(accessToken, that.accessToken) &&
                Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, accessToken, remoteDirectory);
    }

    @Override
    public String toString() {
        return STRINGS[4] + name + '\'' +
                STRINGS[5] + remoteDirectory +
                STRINGS[6] + Arrays.toString(tags) +
                STRINGS[2] + creationDate +
                STRINGS[3] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(DropboxReverseProxyDescriptor descriptor) throws Exception;
    }
}
