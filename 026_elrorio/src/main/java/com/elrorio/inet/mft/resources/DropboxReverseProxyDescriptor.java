package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ComponentAnnotation
public class DropboxReverseProxyDescriptor implements
        RemoteResourceDescriptor<DropboxReverseProxyDescriptor.Handler> {

    private String name;
    private String accessToken;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Decodes the class's string table: length-prefixed chunks in two encoded parts, each XOR-masked.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 7;
        int key = 98;
        int position = -1;
        boolean secondPart = false;
        int[] mask = {10, 34, 84, 35, 47, 56, 71};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 10;
            key = 8;
            position = -1;
            secondPart = true;
        }
        STRINGS = decoded;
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

    public DropboxReverseProxyDescriptor(DropboxReverseProxyDescriptor other) {
        this(other.name, other.accessToken, other.remoteDirectory.copy(), other.tags, other.creationDate, other.version);
    }

    public DropboxReverseProxyDescriptor() {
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
    public void setUsername(String name) {
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {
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
    public void accept(DropboxReverseProxyDescriptor.Handler handler) throws Exception {
        handler.handle(this);
    }

    public interface Handler extends HandlerBase {
        void handle(DropboxReverseProxyDescriptor descriptor) throws Exception;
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
        final StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[4]).append(name).append('\'')
                .append(strings[2]).append(remoteDirectory).append(strings[0]).append(Arrays.toString(tags))
                .append(strings[3]).append(creationDate)
                .append(strings[5]).append(version).append('}');
        return sb.toString();
    }
}
