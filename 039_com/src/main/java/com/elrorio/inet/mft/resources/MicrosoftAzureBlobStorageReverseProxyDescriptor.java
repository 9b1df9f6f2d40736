package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@BeanMarker
public class MicrosoftAzureBlobStorageReverseProxyDescriptor
    implements RemoteResourceDescriptor<MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler> {

    private static final String[] stringTable;

    // Decodes the string table used by getProtocol and toString.
    static {
        String[] table = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '%';
        int offset = -1;
        outer: while (true) {
            int key = 59;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                int seed = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (limit <= position) {
                            String decoded = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    stringTable = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            key = 42;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mask = seed;
                    char[] buffer = chars;
                    int index = position;
                    while (true) {
                        char value = buffer[index];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 21;
                                break;
                            case 1:
                                salt = 92;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 66;
                                break;
                            case 4:
                                salt = 31;
                                break;
                            case 5:
                                salt = 93;
                                break;
                            default:
                                salt = 55;
                                break;
                        }
                        buffer[index] = (char) (value ^ (mask ^ salt));
                        position++;
                        if (seed != 0) {
                            ready = 1;
                            break;
                        }
                        mask = seed;
                        buffer = chars;
                        index = seed;
                    }
                }
            }
        }
    }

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

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(String name, String username, String password,
                                                           boolean usingCredentials, String endPointSuffix,
                                                           boolean sslRequired, RemoteDirectory remoteDirectory,
                                                           String logDirectory, String[] tags, long creationDate,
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

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.usingCredentials,
                descriptor.endPointSuffix, descriptor.sslRequired, descriptor.remoteDirectory.copy(),
                descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor() {
        this("", null, null, false, null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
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
        return stringTable[3];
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
        return
            sslRequired == that.sslRequired &&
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
        return new StringBuilder()
            .append(stringTable[4]).append(name).append('\'')
            .append(stringTable[2]).append(username).append('\'')
            .append(stringTable[0]).append(usingCredentials)
            .append(stringTable[7]).append(endPointSuffix).append('\'')
            .append(stringTable[6]).append(sslRequired)
            .append(stringTable[8]).append(remoteDirectory)
            .append(stringTable[5]).append(logDirectory).append('\'')
            .append(stringTable[1]).append(Arrays.toString(tags))
            .append(stringTable[9]).append(version)
            .append('}').toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor desc) throws Exception;

    }

}
