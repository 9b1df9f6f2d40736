package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;

@ComponentAnnotation
public class SmbReverseProxyDescriptor implements RemoteResourceDescriptor<SmbReverseProxyDescriptor.Handler>  {

    private String name;
    private String host;
    private int port;
    private Long timeoutMillis;
    private String domain;
    private String username;
    private String password;
    private boolean usingCredentials;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] TEXTS;

    static {
        // Each encoded block holds length-prefixed chunks, XOR-ed with a per-block key and a 7-entry mask
        String[] texts = new String[13];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {'\u0007', '\u0003'};
        int[] keys = {34, 18};
        int[] mask = {22, 56, 16, 127, 67, 19, 88};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int position = 0;
            int chunkLength = firstLengths[block];
            while (true) {
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                texts[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
                position++;
            }
        }
        TEXTS = texts;
    }

    public SmbReverseProxyDescriptor(
        String name,
        String host,
        int port,
        Long timeoutMillis,
        String domain,
        String username,
        String password,
        boolean usingCredentials,
        RemoteDirectory remoteDirectory,
        String logDirectory,
        String[] tags,
        long creationDate,
        int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public SmbReverseProxyDescriptor(SmbReverseProxyDescriptor descriptor) {
        this(descriptor.name,
             descriptor.host,
             descriptor.port,
             descriptor.timeoutMillis,
             descriptor.domain,
             descriptor.username,
             descriptor.password,
             descriptor.usingCredentials,
             descriptor.remoteDirectory,
             descriptor.logDirectory,
             descriptor.tags,
             descriptor.creationDate,
             descriptor.version);
    }

    public SmbReverseProxyDescriptor() {
        this("", "", 0, null, null, null, null,
             false, RemoteDirectory.NULL, null,
             new String[0], 0L, 0);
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
        return host;
    }

    @Override
    public String getProtocol() {
        return TEXTS[11];
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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
    public RemoteResourceDescriptor copy() {
        return new SmbReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        String[] texts = TEXTS;
        return texts[5] +
            name + '\'' +
            texts[2] + host + '\'' +
            texts[0] + port +
            texts[9] + timeoutMillis +
            texts[10] + domain + '\'' +
            texts[1] + username + '\'' +
            texts[8] + password + '\'' +
            texts[12] + usingCredentials +
            texts[6] + remoteDirectory +
            texts[7] + logDirectory + '\'' +
            texts[4] + Arrays.toString(tags) +
            texts[3] + version +
            '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(SmbReverseProxyDescriptor descriptor) throws Exception;
    }
}
