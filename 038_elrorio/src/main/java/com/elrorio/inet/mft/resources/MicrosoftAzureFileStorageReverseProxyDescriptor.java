package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

/**
 * Defines a set of attributes that identify a particular Azure File Storage resource.
 */
@ApiMarker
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

    // Decodes the string table used by getProtocol and toString.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\n', '\u0012'};
        int[] keys = {106, 68};
        int[] mask = {53, 127, 1, 16, 84, 69, 71};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = firstLengths[block];
            int offset = 0;
            while (true) {
                char[] chars = data.substring(offset, offset + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] ^= (keys[block] ^ mask[i % 7]);
                }
                decoded[count++] = new String(chars).intern();
                offset += length;
                if (offset >= data.length()) {
                    break;
                }
                length = data.charAt(offset);
                offset++;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Creates a new Azure File Storage descriptor
     *
     * @param name             A descriptor display name.
     * @param username         The user name.
     * @param password         The password.
     * @param usingCredentials A flag to enable/disable using credentials.
     * @param endPointSuffix   The endpoint suffix.
     * @param sslRequired      A flag that indicates whether communications needs to be
     *                         encrypted.
     * @param remoteDirectory  The remote directory. Must not be null.
     * @param logDirectory     The log directory. May be null.
     * @param tags             Tags to associate with the descriptor.
     * @param creationDate     A timestamp indicating when this descriptor was created.
     * @param version          A descriptor version.
     */
    public MicrosoftAzureFileStorageReverseProxyDescriptor(String name, String username,
                                                           String password, boolean usingCredentials, String endPointSuffix, boolean sslRequired,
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

    /**
     * @param descriptor A descriptor to copy properties from.
     */
    public MicrosoftAzureFileStorageReverseProxyDescriptor(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) {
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

    /**
     * Creates an empty descriptor.
     */
    public MicrosoftAzureFileStorageReverseProxyDescriptor() {
        this("", null, null, false,null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets new name.
     *
     * @param name A resource display name.
     */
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
    public void setUsername(String userName) {
        this.username = userName;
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
        return this.usingCredentials;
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

    /**
     * Sets new remote directory.
     *
     * @param remoteDirectory A remote directory. Must not be null.
     */
    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * @return The log directory. May be null.
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    /**
     * Sets the log directory. May be null.
     *
     * @param logDirectory The log directory. May be null.
     */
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
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MicrosoftAzureFileStorageReverseProxyDescriptor that = (MicrosoftAzureFileStorageReverseProxyDescriptor) o;
        if (sslRequired != that.sslRequired) {
            return false;
        }
        if (!Objects.equals(name, that.name)) {
            return false;
        }
        if (!Objects.equals(username, that.username)) {
            return false;
        }
        if (!Objects.equals(password, that.password)) {
            return false;
        }
        if (!Objects.equals(endPointSuffix, that.endPointSuffix)) {
            return false;
        }
        return Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, sslRequired, remoteDirectory);
    }


    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[2]).append(name).append('\'')
                .append(STRINGS[9]).append(username).append('\'')
                .append(STRINGS[3]).append(usingCredentials)
                .append(STRINGS[8]).append(endPointSuffix).append('\'')
                .append(STRINGS[5]).append(sslRequired)
                .append(STRINGS[7]).append(remoteDirectory)
                .append(STRINGS[1]).append(logDirectory).append('\'')
                .append(STRINGS[4]).append(Arrays.toString(tags))
                .append(STRINGS[0]).append(version)
                .append('}')
                .toString();
    }

    public interface Handler extends HandlerBase {

        void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception;

    }
}
