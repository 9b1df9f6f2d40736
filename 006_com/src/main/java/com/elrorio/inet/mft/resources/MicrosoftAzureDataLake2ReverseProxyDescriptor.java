package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.ActionAnnotation;

import java.util.Arrays;
import java.util.Objects;

@ActionAnnotation
public class MicrosoftAzureDataLake2ReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler> {

    private String                name;
    private String                username;
    private String                password;
    private boolean               usingCredentials;
    private String endPointSuffix;
    private RemoteDirectory       remoteDirectory;
    private String                logDirectory;
    private String[]              tags;
    private long                  creationDate;
    private int                   version;
    // Encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            int key = 94;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\f';
                                    offset = -1;
                                    break;
                            }
                            key = 107;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 7;
                                break;
                            case 1:
                                mask = 46;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 14;
                                break;
                            case 4:
                                mask = 86;
                                break;
                            case 5:
                                mask = 9;
                                break;
                            default:
                                mask = 92;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = currentKey;
                    }
                }
            }
        }
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor(String name,
                                                         String username,
                                                         String password,
                                                         boolean usingCredentials,
                                                         String endPointSuffix,
                                                         RemoteDirectory remoteDirectory,
                                                         String logDirectory,
                                                         String[] tags,
                                                         long creationDate,
                                                         int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.endPointSuffix = endPointSuffix;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor(MicrosoftAzureDataLake2ReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.username, descriptor.password, descriptor.usingCredentials, descriptor.endPointSuffix, descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public MicrosoftAzureDataLake2ReverseProxyDescriptor() {
        this("", null, null, false, null, RemoteDirectory.NULL, null, new String[]{}, 0, 0);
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

    public String getEndPointSuffix() {
        return endPointSuffix;
    }

    public void setEndPointSuffix(String endpointSuffix) {
        this.endPointSuffix = endpointSuffix;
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
    public MicrosoftAzureDataLake2ReverseProxyDescriptor copy() {
        return new MicrosoftAzureDataLake2ReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MicrosoftAzureDataLake2ReverseProxyDescriptor that = (MicrosoftAzureDataLake2ReverseProxyDescriptor)o;
        return Objects.equals(name, that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password) && Objects.equals(endPointSuffix, that.endPointSuffix) && Objects.equals(remoteDirectory, that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, remoteDirectory);
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return strings[6]
                +name+'\''
                +strings[7]+username+'\''
                +strings[3]+usingCredentials
                +strings[0]+endPointSuffix+'\''
                +strings[4]+remoteDirectory
                +strings[2]+logDirectory+'\''
                +strings[8]+Arrays.toString(tags)
                +strings[1]+version
                +'}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor microsoftAzureDataLake2ReverseProxyDescriptor) throws Exception;

    }
}
