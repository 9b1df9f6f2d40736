package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

@ApplicationMarker
public class SmbReverseProxyDescriptor implements RemoteResourceDescriptor<SmbReverseProxyDescriptor.Handler> {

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
    private int version;
    private static final String[] strings;

    // Decodes the class's encoded string table.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 6;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int done;
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 29;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 103;
                                break;
                            case 1:
                                salt = 127;
                                break;
                            case 2:
                                salt = 64;
                                break;
                            case 3:
                                salt = 71;
                                break;
                            case 4:
                                salt = 97;
                                break;
                            case 5:
                                salt = 70;
                                break;
                            default:
                                salt = 100;
                                break;
                        }
                        target[position] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            done = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public SmbReverseProxyDescriptor(String name,
                                     String host,
                                     int port,
                                     Long timeoutMillis,
                                     String domain,
                                     String username,
                                     String password,
                                     boolean usingCredentials,
                                     RemoteDirectory remoteDirectory,
                                     String logDirectory,
                                     String... tags) {
        super();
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
                descriptor.tags);
    }

    public SmbReverseProxyDescriptor() {
        this("", "", 0, null, null, null, null, false, RemoteDirectory.NULL, null);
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
        return strings[9];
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
    public boolean getUsingCredentials() {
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

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[4]).append(host).append('\'');
        sb.append(strings[7]).append(port);
        sb.append(strings[5]).append(timeoutMillis);
        sb.append(strings[10]).append(domain).append('\'');
        sb.append(strings[2]).append(username).append('\'');
        sb.append(strings[0]).append(password).append('\'');
        sb.append(strings[3]).append(usingCredentials);
        sb.append(strings[6]).append(remoteDirectory);
        sb.append(strings[12]).append(logDirectory).append('\'');
        sb.append(strings[11]).append(Arrays.toString(tags));
        sb.append(strings[8]).append(version);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        public void handle(SmbReverseProxyDescriptor smbReverseProxyDescriptor) throws Exception;

    }

}
