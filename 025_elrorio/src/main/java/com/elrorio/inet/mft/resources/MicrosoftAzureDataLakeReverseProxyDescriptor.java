package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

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
    private static final String[] STRINGS;

    // Decodes the text constants: two encoded blocks of length-prefixed chunks, each XOR-masked with its own seed.
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int seed = 15;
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
                        mask = 120;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 3;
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
            chunkLength = '\u0007';
            position = -1;
            seed = 67;
            secondBlock = true;
        }
        STRINGS = strings;
    }

    public MicrosoftAzureDataLakeReverseProxyDescriptor(String name, String username, String password, String tenantId, String accountFqdn,
                                                        boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, 
                                                        String[] tags, long creationDate, int version) {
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

    public MicrosoftAzureDataLakeReverseProxyDescriptor(MicrosoftAzureDataLakeReverseProxyDescriptor original){
        this(original.name, original.username, original.password, original.tenantId,
                original.accountFqdn, original.usingCredentials, original.remoteDirectory.copy(), original.logDirectory,
                original.tags, original.creationDate, original.version);
    }

    public MicrosoftAzureDataLakeReverseProxyDescriptor() {
        this("", null, null, "", "", false, RemoteDirectory.NULL, null, new String[0], 0, 0);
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
    public MicrosoftAzureDataLakeReverseProxyDescriptor copy(){
        return new MicrosoftAzureDataLakeReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MicrosoftAzureDataLakeReverseProxyDescriptor that = (MicrosoftAzureDataLakeReverseProxyDescriptor) o;
        return Objects.equals(name, that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && Objects.equals(accountFqdn, that.accountFqdn) && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, accountFqdn, remoteDirectory);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[5]).append(name).append('\'').append(STRINGS[3]).append(username).append('\'').append(STRINGS[4])
                .append(tenantId).append('\'').append(STRINGS[0]).append(accountFqdn).append('\'').append(STRINGS[9])
                .append(usingCredentials).append(STRINGS[2]).append(remoteDirectory).append(STRINGS[7]).append(logDirectory)
                .append('\'').append(STRINGS[8]).append(Arrays.toString(tags)).append(STRINGS[6]).append(version).append('}')
                .toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(MicrosoftAzureDataLakeReverseProxyDescriptor microsoftAzureDataLakeReverseProxyDescriptor) throws Exception;
    }

}
