package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ComponentAnnotation
public class BoxReverseProxyDescriptor implements
        RemoteResourceDescriptor<BoxReverseProxyDescriptor.Handler> {

    private String name;
    private String credentialsFile;
    private String credentialsData;
    private RemoteDirectory remoteDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Decodes the class's string table: length-prefixed chunks in two encoded parts, each XOR-masked.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 15;
        int key = 3;
        int position = -1;
        boolean secondPart = false;
        int[] mask = {48, 20, 41, 89, 123, 48, 121};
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
            chunkLength = 33;
            key = 38;
            position = -1;
            secondPart = true;
        }
        STRINGS = decoded;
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

    public BoxReverseProxyDescriptor(BoxReverseProxyDescriptor other) {
        this(other.name, other.credentialsFile, other.credentialsData, other.remoteDirectory.copy(), other.tags, other.creationDate, other.version);
    }

    public BoxReverseProxyDescriptor() {
        this("", "", "", RemoteDirectory.NULL, new String[0], 0, 0);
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
    public BoxReverseProxyDescriptor copy() {
        return new BoxReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public interface Handler extends HandlerBase {
        void handle(BoxReverseProxyDescriptor descriptor) throws Exception;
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
        final StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[6]).append(name).append('\'')
                .append(strings[4]).append(credentialsFile).append('\'')
                .append(strings[5]).append(remoteDirectory).append(strings[2]).append(Arrays.toString(tags))
                .append(strings[0]).append(creationDate)
                .append(strings[3]).append(version).append('}');
        return sb.toString();
    }
}
