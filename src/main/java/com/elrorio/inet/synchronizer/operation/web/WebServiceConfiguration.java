package com.elrorio.inet.synchronizer.operation.web;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

/**
 * Stores information about web service settings (HTTP and HTTPS addresses, etc.).
 */
@ManagedComponent
public class WebServiceConfiguration implements IntVersioned {

    private TransportAddress httpAddress;

    private boolean httpEnabled;

    private TransportAddress httpsAddress;

    private String httpsPrivateKeyName;

    private boolean httpsEnabled;

    private long sessionTimeoutMillis;

    private int version;

    private static String decryptionKey;

    private static final String[] labels;

    // Decodes the string table chunk by chunk.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000f';
        int offset = -1;
        setDecryptionKey("");
        outer: while (true) {
            int key = 53;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            key = 55;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int currentKey = key;
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 49;
                                break;
                            case 1:
                                mask = 71;
                                break;
                            case 2:
                                mask = 3;
                                break;
                            case 3:
                                mask = 61;
                                break;
                            case 4:
                                mask = 65;
                                break;
                            case 5:
                                mask = 68;
                                break;
                            default:
                                mask = 116;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            ready = 1;
                            break;
                        }
                        currentKey = key;
                        charIndex = key;
                    }
                }
            }
        }
    }

    public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, String httpsPrivateKeyName, boolean httpsEnabled, long sessionTimeoutMillis, int version) {
        Preconditions.requireNonNull(httpAddress);
        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        Preconditions.requireNonNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        Preconditions.requireNonNull((Object) httpsPrivateKeyName);
        this.httpsPrivateKeyName = httpsPrivateKeyName;
        this.httpsEnabled = httpsEnabled;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        this.version = version;
    }

    public WebServiceConfiguration(WebServiceConfiguration configuration) {
        this(configuration.httpAddress, configuration.httpEnabled, configuration.httpsAddress, configuration.httpsPrivateKeyName, configuration.httpsEnabled, configuration.sessionTimeoutMillis, configuration.version);
        if (Preconditions.getDecoded() != null) {
            setDecryptionKey("");
        }
    }

    public WebServiceConfiguration() {
    }

    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        Preconditions.requireNonNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public TransportAddress getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(TransportAddress httpsAddress) {
        Preconditions.requireNonNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsPrivateKeyName() {
        return httpsPrivateKeyName;
    }

    public void setHttpsPrivateKeyName(String httpsPrivateKeyName) {
        Preconditions.requireNonNull((Object) httpsPrivateKeyName);
        this.httpsPrivateKeyName = httpsPrivateKeyName;
    }

    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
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
    public String toString() {
        String key = getDecryptionKey();
        StringBuilder builder = new StringBuilder();
        String[] labels = WebServiceConfiguration.labels;
        String result = builder.append(labels[3]).append(httpAddress).append(labels[1]).append(httpEnabled).append(labels[0])
                .append(httpsAddress).append(labels[6]).append(httpsPrivateKeyName).append('\'').append(labels[4])
                .append(httpsEnabled).append(labels[2]).append(sessionTimeoutMillis).append(labels[5]).append(version).append('}')
                .toString();
        if (key == null) {
            Preconditions.setDecoded(new String[1]);
        }
        return result;
    }

    public static void setDecryptionKey(String newKey) {
        decryptionKey = newKey;
    }

    public static String getDecryptionKey() {
        return decryptionKey;
    }

}
