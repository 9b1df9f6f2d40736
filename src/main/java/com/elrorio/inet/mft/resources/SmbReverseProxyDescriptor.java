package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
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

    // Decodes the string table used by getProtocol and toString.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        l1: while (true) {
            int key = 65;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKeyValue = keyCopy;
                        limit = currentLimit;
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break l1;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '!';
                                    offset = -1;
                                    break;
                            }
                            key = 38;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentKey = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetCopy = target;
                        int positionCopy = position;
                        int keyValue = currentKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 108;
                                break;
                            case 1:
                                mask = 123;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 15;
                                break;
                            case 4:
                                mask = 52;
                                break;
                            case 5:
                                mask = 2;
                                break;
                            default:
                                mask = 65;
                                break;
                        }
                        targetCopy[positionCopy] = (char) (current ^ (keyValue ^ mask));
                        index++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        currentKey = keyCopy;
                        target = buffer;
                        position = keyCopy;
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

    public SmbReverseProxyDescriptor(SmbReverseProxyDescriptor other) {
        this(other.name,
                other.host,
                other.port,
                other.timeoutMillis,
                other.domain,
                other.username,
                other.password,
                other.usingCredentials,
                other.remoteDirectory,
                other.logDirectory,
                other.tags);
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
        return strings[5];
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = SmbReverseProxyDescriptor.strings;
        return builder.append(strings[11]).append(name).append('\'').append(strings[7]).append(host).append('\'')
                .append(strings[1]).append(port).append(strings[6]).append(timeoutMillis).append(strings[3])
                .append(domain).append('\'').append(strings[0]).append(username).append('\'').append(strings[9])
                .append(password).append('\'').append(strings[2]).append(usingCredentials).append(strings[4])
                .append(remoteDirectory).append(strings[8]).append(logDirectory).append('\'').append(strings[10])
                .append(Arrays.toString(tags)).append(strings[12]).append(version).append('}').toString();
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(SmbReverseProxyDescriptor descriptor) throws Exception;
    }

}
