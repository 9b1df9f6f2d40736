package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ComponentAnnotation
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

    public IbmCloudReverseProxyDescriptor(String name, String username, String password, String endPoint,
                                          RemoteDirectory remoteDirectory, String logDirectory, String[] tags,
                                          long creationDate, int version) {
        super();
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
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.endPoint,
            descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.tags,
            descriptor.creationDate, descriptor.version);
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
        return strings[0];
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
    public boolean equals(Object thatObject) {
        if (this == thatObject) return true;
        if (thatObject == null || getClass() != thatObject.getClass()) return false;
        IbmCloudReverseProxyDescriptor that = (IbmCloudReverseProxyDescriptor) thatObject;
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
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[6]).append(name).append('\'');
        sb.append(strings[7]).append(username).append('\'');
        sb.append(strings[2]).append(endPoint).append('\'');
        sb.append(strings[5]).append(remoteDirectory);
        sb.append(strings[1]).append(logDirectory).append('\'');
        sb.append(strings[3]).append(Arrays.toString(tags));
        sb.append(strings[4]).append(version);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends HandlerBase {
        void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception;
    }

    private static final String[] strings;

    static {
        // Strings are kept XOR-encoded in two blocks of length-prefixed chunks
        String[] decoded = new String[8];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {8, 37};
        int[] keys = {95, 38};
        int[] masks = {3, 57, 66, 109, 10, 11, 79};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            int key = keys[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
        }
        strings = decoded;
    }
}
