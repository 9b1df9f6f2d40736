package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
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
        String data = "";
        int dataLength = data.length();
        int partLength = 18;
        int key = 101;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 55;
            key = 29;
            offset = -1;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public MicrosoftAzureFileStorageReverseProxyDescriptor(String name, String username, String password, boolean usingCredentials, String endPointSuffix, boolean sslRequired,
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
        this.tags = tags; // skipcq: JAVA-E0171,JAVA-C1099
        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureFileStorageReverseProxyDescriptor(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.usingCredentials, descriptor.endPointSuffix, descriptor.sslRequired,
                descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public MicrosoftAzureFileStorageReverseProxyDescriptor() {
        this("", null, null, false, null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
    }

    @Override
    public String getName() {
        return this.name;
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
        return this.username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return this.password;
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
        return this.endPointSuffix;
    }

    public void setEndPointSuffix(String endPointSuffix) {
        this.endPointSuffix = endPointSuffix;
    }

    public boolean isSslRequired() {
        return this.sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return this.remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getLogDirectory() {
        return this.logDirectory;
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
        return this.tags; // skipcq: JAVA-E0171,JAVA-C1099
    }

    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags; // skipcq: JAVA-E0171,JAVA-C1099
    }

    @Override
    public long getCreationDate() {
        return this.creationDate;
    }

    @Override
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return this.version;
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
    public void accept(Handler resource) throws Exception {
        resource.handle(this);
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
    public String toString() { // skipcq: JAVA-C1000
        return STRINGS[8] +
                name + '\'' +
                STRINGS[6] + username + '\'' +
                STRINGS[7] + usingCredentials +
                STRINGS[5] + endPointSuffix + '\'' +
                STRINGS[1] + sslRequired +
                STRINGS[0] + remoteDirectory +
                STRINGS[3] + logDirectory + '\'' +
                STRINGS[4] + Arrays.toString(tags) +
                STRINGS[9] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(MicrosoftAzureFileStorageReverseProxyDescriptor resource) throws Exception;
    }
}
