package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ActionAnnotation
public class MicrosoftAzureFileStorageReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureFileStorageReverseProxyDescriptor.Handler> {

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

    // decodes the string table used by getProtocol and toString
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 28;
        int position = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 14;
            position = -1;
            key = 87;
            secondPart = true;
        }
        STRINGS = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public MicrosoftAzureFileStorageReverseProxyDescriptor(String name, String username, String password, boolean usingCredentials, String endPointSuffix,
                                                           boolean sslRequired, RemoteDirectory remoteDirectory, String logDirectory,
                                                           String[] tags, long creationDate, int version) {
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

    public MicrosoftAzureFileStorageReverseProxyDescriptor(MicrosoftAzureFileStorageReverseProxyDescriptor other) {
        this(other.name, other.username, other.password, other.usingCredentials, other.endPointSuffix,
                other.sslRequired, other.remoteDirectory.copy(), other.logDirectory,
                other.tags, other.creationDate, other.version);
    }

    public MicrosoftAzureFileStorageReverseProxyDescriptor() {
        this("", null, null, false, null, false, RemoteDirectory.NULL,
                null, new String[0], 0, 0);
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
    public MicrosoftAzureFileStorageReverseProxyDescriptor copy() {
        return new MicrosoftAzureFileStorageReverseProxyDescriptor(this);
    }

    @Override
    public void accept(MicrosoftAzureFileStorageReverseProxyDescriptor.Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MicrosoftAzureFileStorageReverseProxyDescriptor that = (MicrosoftAzureFileStorageReverseProxyDescriptor) obj;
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
        return STRINGS[6] +
                name + '\'' +
                STRINGS[9] + username + '\'' +
                STRINGS[5] + usingCredentials +
                STRINGS[3] + endPointSuffix + '\'' +
                STRINGS[8] + sslRequired +
                STRINGS[7] + remoteDirectory +
                STRINGS[2] + logDirectory + '\'' +
                STRINGS[4] + Arrays.toString(tags) +
                STRINGS[1] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception;
    }
}
