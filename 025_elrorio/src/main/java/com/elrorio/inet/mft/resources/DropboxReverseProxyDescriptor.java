package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class DropboxReverseProxyDescriptor implements RemoteResourceDescriptor<DropboxReverseProxyDescriptor.Handler> {

    private String          name;
    private String          accessToken;
    private RemoteDirectory remoteDirectory;
    private String[]        tags;
    private long            creationDate;
    private int             version;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[7];
        int count = decodeChunks("", 37, 124, decoded, 0);
        decodeChunks("", 7, 120, decoded, count);
        STRINGS = decoded;
    }

    // Splits an encoded string into length-prefixed chunks and decodes each chunk into the target array
    private static int decodeChunks(String encoded, int firstLength, int key, String[] target, int count) {
        int offset = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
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

    public DropboxReverseProxyDescriptor(DropboxReverseProxyDescriptor source) {
        this(source.name, source.accessToken, source.remoteDirectory.copy(), source.tags, source.creationDate, source.version);
    }

    public DropboxReverseProxyDescriptor() {
        this("", "", RemoteDirectory.NULL, new String[]{}, 0L, 0);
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
    public void setUsername(String username) {
        // NOP
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {
        // NOP
    }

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
        return STRINGS[0] +
                name + '\'' +
                STRINGS[4] + remoteDirectory +
                STRINGS[5] + Arrays.toString(tags) +
                STRINGS[6] + creationDate +
                STRINGS[2] + version +
                '}';
    }

    public interface Handler extends HandlerBase {
        void handle(DropboxReverseProxyDescriptor descriptor) throws Exception;
    }
}
