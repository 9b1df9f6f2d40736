package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class MicrosoftAzureBlobStorageReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler> {

    private String name;
    private String username;
    private String password;
    private boolean usingCredentials;
    private String endPointSuffix;
    private boolean sslRequired;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Decodes the text constants: two encoded blocks of length-prefixed chunks, each XOR-masked with its own seed.
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '%';
        int position = -1;
        int seed = 81;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001c';
            position = -1;
            seed = 35;
            secondBlock = true;
        }
        STRINGS = strings;
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(String name, String username, String password, boolean usingCredentials, String endPointSuffix,
                                                           boolean sslRequired, RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate,
                                                           int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.endPointSuffix = endPointSuffix;
        this.sslRequired = sslRequired;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(MicrosoftAzureBlobStorageReverseProxyDescriptor original) {
        this(original.name, original.username, original.password, original.usingCredentials, original.endPointSuffix, original.sslRequired,
                original.remoteDirectory.copy(), original.logDirectory, original.tags, original.creationDate, original.version);
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor() {
        this("", null, null, false, null, false, RemoteDirectory.NULL, null, new String[]{}, 0, 0);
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
        return STRINGS[8];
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
    public boolean getUsingCredentials() {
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

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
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
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public long getCreationDate() {
        return creationDate;
    }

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
    public MicrosoftAzureBlobStorageReverseProxyDescriptor copy() {
        return new MicrosoftAzureBlobStorageReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MicrosoftAzureBlobStorageReverseProxyDescriptor that = (MicrosoftAzureBlobStorageReverseProxyDescriptor) o;
        return sslRequired == that.sslRequired && Objects.equals(name, that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && Objects.equals(endPointSuffix, that.endPointSuffix) && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, sslRequired, remoteDirectory);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[6]).append(name).append('\'').append(STRINGS[2]).append(username).append('\'').append(STRINGS[0])
                .append(usingCredentials).append(STRINGS[5]).append(endPointSuffix).append('\'').append(STRINGS[7])
                .append(sslRequired).append(STRINGS[1]).append(remoteDirectory).append(STRINGS[4]).append(logDirectory).append('\'')
                .append(STRINGS[3]).append(Arrays.toString(tags)).append(STRINGS[9]).append(version).append('}').toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception;
    }
}
