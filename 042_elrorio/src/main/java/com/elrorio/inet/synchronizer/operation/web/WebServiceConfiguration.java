package com.elrorio.inet.synchronizer.operation.web;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@EntryPointMarker
public class WebServiceConfiguration implements IntVersioned {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private String httpsPrivateKeyName;
    private boolean httpsEnabled;
    private long sessionTimeoutMillis;
    private int version;
    private static final String[] TEXTS;

    static {
        String[] texts = new String[7];
        int count = decodeTexts("", '\u000f', 35, texts, 0);
        decodeTexts("", '\n', 76, texts, count);
        TEXTS = texts;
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

    public WebServiceConfiguration(WebServiceConfiguration other) {
        this(
                other.httpAddress,
                other.httpEnabled,
                other.httpsAddress,
                other.httpsPrivateKeyName,
                other.httpsEnabled,
                other.sessionTimeoutMillis,
                other.version
        );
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
        return TEXTS[4] + httpAddress +
                TEXTS[6] + httpEnabled +
                TEXTS[0] + httpsAddress +
                TEXTS[2] + httpsPrivateKeyName + '\'' +
                TEXTS[3] + httpsEnabled +
                TEXTS[1] + sessionTimeoutMillis +
                TEXTS[5] + version +
                '}';
    }

    // Decodes length-prefixed, XOR-masked segments of data into target, starting at count; returns the new count.
    private static int decodeTexts(String data, int firstLength, int key, String[] target, int count) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= key ^ mask(index);
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 70;
            case 1:
                return 65;
            case 2:
                return 99;
            case 3:
                return 13;
            case 4:
                return 112;
            case 5:
                return 97;
            default:
                return 50;
        }
    }
}
