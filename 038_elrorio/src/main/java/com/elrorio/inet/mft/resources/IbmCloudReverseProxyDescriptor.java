package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApiMarker
public class IbmCloudReverseProxyDescriptor implements RemoteResourceDescriptor<IbmCloudReverseProxyDescriptor.Handler> {

    private static final String[] stringTable;

    private String name;
    private String username;
    private String password;
    private String endPoint;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;

    public IbmCloudReverseProxyDescriptor(
            String name,
            String username,
            String password,
            String endPoint,
            RemoteDirectory remoteDirectory,
            String logDirectory,
            String[] tags,
            long creationDate,
            int version) {

        Parameters.assertNotNull(name);
        this.name = name;
        this.username = username;
        this.password = password;

        Parameters.assertNotNull(endPoint);
        this.endPoint = endPoint;

        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;

        Parameters.assertNotNull(tags);
        this.tags = tags;

        this.creationDate = creationDate;
        this.version = version;
    }

    public IbmCloudReverseProxyDescriptor(IbmCloudReverseProxyDescriptor original) {
        this(original.name,
                original.username,
                original.password,
                original.endPoint,
                original.remoteDirectory.copy(),
                original.logDirectory,
                original.tags,
                original.creationDate,
                original.version);
    }

    public IbmCloudReverseProxyDescriptor() {
        this("", null, null, "", RemoteDirectory.NULL, null, new String[0], 0L, 0);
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
        return stringTable[4];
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
        return false;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        Parameters.assertNotNull(endPoint);
        this.endPoint = endPoint;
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
    public IbmCloudReverseProxyDescriptor copy() {
        return new IbmCloudReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IbmCloudReverseProxyDescriptor that = (IbmCloudReverseProxyDescriptor) o;
        return Objects.equals(name, that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password) && Objects.equals(endPoint, that.endPoint) && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, endPoint, remoteDirectory);
    }

    @Override
    public String toString() {
        return stringTable[1] + name + '\'' +
                stringTable[2] + username + '\'' +
                stringTable[3] + endPoint + '\'' +
                stringTable[7] + remoteDirectory +
                stringTable[5] + logDirectory + '\'' +
                stringTable[6] + Arrays.toString(tags) +
                stringTable[0] + version + '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception;
    }

    static {
        // Decodes two blocks of length-prefixed, XOR-masked chunks into the string table.
        String[] strings = new String[8];
        int stringsIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        int offset = -1;
        int key = 84;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] stringArray = encoded.substring(offset, offset + chunkLength).toCharArray();
            int stringArrayIndex = 0;
            do {
                int mask;
                switch (stringArrayIndex % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                stringArray[stringArrayIndex] = (char) (stringArray[stringArrayIndex] ^ (key ^ mask));
                stringArrayIndex++;
            } while (stringArrayIndex < stringArray.length);
            strings[stringsIndex++] = new String(stringArray).intern();

            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 7;
            offset = -1;
            key = 70;
            secondBlock = true;
        }

        stringTable = strings;
    }

}
