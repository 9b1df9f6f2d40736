package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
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
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 48;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0012';
            offset = -1;
            key = 86;
        }
        STRINGS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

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

    public IbmCloudReverseProxyDescriptor(IbmCloudReverseProxyDescriptor ibmCloudReverseProxyDescriptor) {
        this(ibmCloudReverseProxyDescriptor.name,
                ibmCloudReverseProxyDescriptor.username,
                ibmCloudReverseProxyDescriptor.password,
                ibmCloudReverseProxyDescriptor.endPoint,
                ibmCloudReverseProxyDescriptor.remoteDirectory.copy(),
                ibmCloudReverseProxyDescriptor.logDirectory,
                ibmCloudReverseProxyDescriptor.tags,
                ibmCloudReverseProxyDescriptor.creationDate,
                ibmCloudReverseProxyDescriptor.version);
    }

    public IbmCloudReverseProxyDescriptor() {
        this("", null, null, "", RemoteDirectory.NULL, null, new String[0], 0, 0);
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
        return STRINGS[5];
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
        return Objects.equals(name, that.name) &&
                Objects.equals(username, that.username) &&
                Objects.equals(password, that.password) &&
                Objects.equals(endPoint, that.endPoint) &&
                Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, endPoint, remoteDirectory);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(name).append('\'');
        sb.append(STRINGS[3]).append(username).append('\'');
        sb.append(STRINGS[1]).append(endPoint).append('\'');
        sb.append(STRINGS[6]).append(remoteDirectory);
        sb.append(STRINGS[4]).append(logDirectory).append('\'');
        sb.append(STRINGS[0]).append(Arrays.toString(tags));
        sb.append(STRINGS[7]).append(version);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(IbmCloudReverseProxyDescriptor resourceDescriptor) throws Exception;
    }
}
