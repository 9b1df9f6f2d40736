package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class MicrosoftAzureDataLakeReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureDataLakeReverseProxyDescriptor.Handler> {

    private String name;
    private String username;
    private String password;
    private String tenantId;
    private String accountFqdn;
    private boolean usingCredentials;
    private RemoteDirectory remoteDirectory;

    private String logDirectory;

    private String[] tags;
    private long creationDate;
    private int version;

    public MicrosoftAzureDataLakeReverseProxyDescriptor(String name, String username, String password, String tenantId, String accountFqdn, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;

        this.username = username;
        this.password = password;

        Parameters.assertNotNull(tenantId);
        this.tenantId = tenantId;

        Parameters.assertNotNull(accountFqdn);
        this.accountFqdn = accountFqdn;

        this.usingCredentials = usingCredentials;

        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;

        this.logDirectory = logDirectory;

        Parameters.assertNotNull(tags);
        this.tags = tags;

        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureDataLakeReverseProxyDescriptor(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.tenantId, descriptor.accountFqdn, descriptor.usingCredentials, descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public MicrosoftAzureDataLakeReverseProxyDescriptor() {
        this("", null, null, "", "", false, RemoteDirectory.NULL, null, new String[0], 0L, 0);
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
        return decodedStrings[1];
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        Parameters.assertNotNull(tenantId);
        this.tenantId = tenantId;
    }

    public String getAccountFqdn() {
        return accountFqdn;
    }

    public void setAccountFqdn(String accountFqdn) {
        Parameters.assertNotNull(accountFqdn);
        this.accountFqdn = accountFqdn;
    }

    @Override
    public boolean isUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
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
    public MicrosoftAzureDataLakeReverseProxyDescriptor copy() {
        return new MicrosoftAzureDataLakeReverseProxyDescriptor(this);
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
        MicrosoftAzureDataLakeReverseProxyDescriptor that = (MicrosoftAzureDataLakeReverseProxyDescriptor) o;
        return Objects.equals(name, that.name)
                && Objects.equals(username, that.username)
                && Objects.equals(password, that.password)
                && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, accountFqdn, remoteDirectory);
    }

    @Override
    public String toString() {
        return decodedStrings[8] + name + '\'' +
                decodedStrings[2] + username + '\'' +
                decodedStrings[4] + tenantId + '\'' +
                decodedStrings[6] + accountFqdn + '\'' +
                decodedStrings[0] + usingCredentials +
                decodedStrings[5] + remoteDirectory +
                decodedStrings[7] + logDirectory + '\'' +
                decodedStrings[3] + Arrays.toString(tags) +
                decodedStrings[9] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception;
    }

    private static final String[] decodedStrings;

    // Decodes the string table from two length-prefixed encoded blocks, each XORed with its own key.
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 123;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = ""
                    .length();
            chunkLength = '4';
            position = -1;
            key = 40;
        }
        decodedStrings = strings;
    }

}
