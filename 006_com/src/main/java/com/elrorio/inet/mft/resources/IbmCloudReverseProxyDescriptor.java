package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class IbmCloudReverseProxyDescriptor implements RemoteResourceDescriptor<IbmCloudReverseProxyDescriptor.Handler> {

    private String name;
    private String username;
    private String password;
    private String endPoint;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;

    public IbmCloudReverseProxyDescriptor(String name, String username, String password, String endPoint, RemoteDirectory remoteDirectory, String logDirectory, String[] tags, long creationDate, int version) {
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

    public IbmCloudReverseProxyDescriptor(IbmCloudReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.endPoint, descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public IbmCloudReverseProxyDescriptor() {
        this("", null, null, "", RemoteDirectory.NULL, null, new String[] {}, 0, 0);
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
        return ibmCloudStrings[3];
    }

    @Override
    public boolean isUsingCredentials() {
        return false;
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
        return ibmCloudStrings[0] + name + '\'' +
                ibmCloudStrings[5] + username + '\'' +
                ibmCloudStrings[6] + endPoint + '\'' +
                ibmCloudStrings[2] + remoteDirectory +
                ibmCloudStrings[4] + logDirectory + '\'' +
                ibmCloudStrings[7] + Arrays.toString(tags) +
                ibmCloudStrings[1] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(IbmCloudReverseProxyDescriptor IbmCloudReverseProxyDescriptor) throws Exception;

    }

    private static final String[] ibmCloudStrings;

    static {
        // The string table is kept XOR-encoded in two parts, each a run of length-prefixed chunks.
        String[] strings = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '%';
        int position = -1;
        int key = 127;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001e';
            position = -1;
            key = 115;
            lastPart = true;
        }
        ibmCloudStrings = strings;
    }
}
