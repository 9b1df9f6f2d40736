package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ActionAnnotation;

import java.util.Arrays;
import java.util.Objects;

@ActionAnnotation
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

    static {
        String[] strings = new String[10];
        int count = decodeStrings("", '\f', 3, strings, 0);
        decodeStrings("", '\n', 12, strings, count);
        STRINGS = strings;
    }

    // Splits the packed text into length-prefixed parts, decodes each part and stores it from the given index on
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 74;
            case 1:
                return 119;
            case 2:
                return 95;
            case 3:
                return 60;
            case 4:
                return 101;
            case 5:
                return 15;
            default:
                return 9;
        }
    }

    public MicrosoftAzureBlobStorageReverseProxyDescriptor(String name, String username, String password, boolean usingCredentials, String endPointSuffix, boolean sslRequired,
                                                           RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate, int version) {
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
        this(
                descriptor.name,
                descriptor.username,
                descriptor.password,
                descriptor.usingCredentials,
                descriptor.endPointSuffix,
                descriptor.sslRequired,
                descriptor.remoteDirectory.copy(),
                descriptor.logDirectory,
                descriptor.tags,
                descriptor.creationDate,
                descriptor.version
        );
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
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MicrosoftAzureBlobStorageReverseProxyDescriptor that = (MicrosoftAzureBlobStorageReverseProxyDescriptor) o;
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
        return STRINGS[4] + name + '\'' +
                STRINGS[0] + username + '\'' +
                STRINGS[7] + usingCredentials +
                STRINGS[2] + endPointSuffix + '\'' +
                STRINGS[3] + sslRequired +
                STRINGS[9] + remoteDirectory +
                STRINGS[1] + logDirectory + '\'' +
                STRINGS[5] + Arrays.toString(tags) +
                STRINGS[8] + version +
                '}';
    }

    public interface Handler extends HandlerBase {

        void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception;
    }
}
