package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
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

    // Unpacks the encoded string table used by getProtocol and toString.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '7';
        int position = -1;
        int key = 59;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 72;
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
            chunkLength = '\u0012';
            position = -1;
            key = 92;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(
            String name,
            String username,
            String password,
            boolean usingCredentials,
            String endPointSuffix,
            boolean sslRequired,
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
        this.sslRequired = sslRequired;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(MicrosoftAzureBlobStorageReverseProxyDescriptor source) {
        this(source.name, source.username, source.password, source.usingCredentials, source.endPointSuffix, source.sslRequired, source.remoteDirectory.copy(), source.logDirectory, source.tags, source.creationDate, source.version);
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor() {
        this("", null, null, false, null, false, RemoteDirectory.NULL, null, new String[0], 0L, 0);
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
        return STRINGS[2];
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
    public MicrosoftAzureBlobStorageReverseProxyDescriptor copy() {
        return new MicrosoftAzureBlobStorageReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MicrosoftAzureBlobStorageReverseProxyDescriptor that = (MicrosoftAzureBlobStorageReverseProxyDescriptor) o;
        return sslRequired == that.sslRequired &&
                Objects.equals(name, that.name) &&
                Objects.equals(username, that.username) &&
                Objects.equals(password, that.password) &&
                Objects.equals(endPointSuffix, that.endPointSuffix) &&
                Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, sslRequired, remoteDirectory);
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                name + '\'' +
                STRINGS[9] + username + '\'' +
                STRINGS[3] + usingCredentials +
                STRINGS[8] + endPointSuffix + '\'' +
                STRINGS[4] + sslRequired +
                STRINGS[1] + remoteDirectory +
                STRINGS[6] + logDirectory + '\'' +
                STRINGS[7] + Arrays.toString(tags) +
                STRINGS[5] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception;
    }
}
