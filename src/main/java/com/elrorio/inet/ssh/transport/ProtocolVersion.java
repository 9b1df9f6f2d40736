package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Protocol version information exchange.
 */
public class ProtocolVersion implements Comparable {

    private static final String emptyString = "";
    private static final String protocolPrefix;
    private static final String space = " ";
    private static final String lineTerminator;
    private static final String defaultVersion;
    private static final String legacyVersion;

    static {
        defaultVersion = decodeString(decodeChars(""));
        lineTerminator = decodeString(decodeChars(""));
        protocolPrefix = decodeString(decodeChars(""));
        legacyVersion = decodeString(decodeChars(""));
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }
    private final String banner;
    private final String version;
    private final String softVersion;
    private final String comments;
    private String cachedString = null;
    private static final String[] strings;

    public static ProtocolVersion readFrom(InputStream stream) throws IOException {
        Assert.notNull(stream);

        StringBuffer banner = new StringBuffer();
        String version;

        while ((version = ReadUtil.readLine(stream)) != null) {
            if (version.startsWith(protocolPrefix)) {
                break;
            }
            banner.append(version).append(lineTerminator);
        }

        if (version == null) {
            throw new IOException(strings[2]);
        }

        return new ProtocolVersion(banner.toString(), version);
    }

    public ProtocolVersion(String banner, String version,
            String softVersion, String comments) {

        Assert.notNull(banner);
        Assert.notNull(version);
        Assert.notNull(softVersion);
        Assert.notNull(comments);

        this.banner = banner;
        this.version = version;
        this.softVersion = softVersion;
        this.comments = comments;
    }

    public ProtocolVersion(String banner, String softVersion, String comments) {
        this(banner, defaultVersion, softVersion, comments);
    }

    public ProtocolVersion(String banner, String version) {
        Assert.notNull(banner);
        Assert.notNull(version);
        Assert.isTrue(version.startsWith(protocolPrefix), strings[4]);

        this.banner = banner;

        int index1 = version.indexOf(emptyString);
        Assert.greater(index1, 0L, strings[5]);
        int index2 = version.indexOf(emptyString, index1 + 1);
        Assert.greater(index2, 0L, strings[3]);
        int index3 = version.indexOf(space, index2 + 1);

        this.version = version.substring(index1 + 1, index2);
        softVersion = version.substring(index2 + 1, index3 > -1 ? index3 : version.length());
        comments = index3 > -1 ? version.substring(index3 + 1) : emptyString;
        cachedString = version;
    }

    public String getBanner() {
        return banner;
    }

    public String getVersion() {
        return version;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getComments() {
        return comments;
    }

    public String toString() {
        if (cachedString == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(protocolPrefix);
            buffer.append(version);
            buffer.append(emptyString);
            buffer.append(softVersion);
            if (comments.length() > 0) {
                buffer.append(space).append(comments);
            }
            cachedString = buffer.toString();
        }
        return cachedString;
    }

    public boolean isCompatible(ProtocolVersion otherVersion) {
        if (version.equals(otherVersion.version)) {
            return true;
        } else if (version.equals(defaultVersion) && otherVersion.version.equals(legacyVersion)) {
            return true;
        } else {
            return version.equals(legacyVersion) && otherVersion.version.equals(defaultVersion);
        }
    }

    public int hashCode() {
        return version.hashCode();
    }

    public int compareTo(Object version) {
        ProtocolVersion thisVersion = this;
        ProtocolVersion thatVersion = (ProtocolVersion) version;
        Double thisVersionNumber = Double.valueOf(thisVersion.version);
        Double thatVersionNumber = Double.valueOf(thatVersion.version);

        return thisVersionNumber.compareTo(thatVersionNumber);
    }

    public void writeTo(OutputStream stream) throws IOException {
        Assert.notNull(stream);
        if (banner.length() > 0) {
            stream.write((banner.endsWith(lineTerminator) ? banner : banner + lineTerminator).getBytes(strings[1]));
        }
        stream.write((toString() + lineTerminator).getBytes(strings[0]));
    }

    private static char[] decodeChars(String obfuscated) {
        char[] characters = obfuscated.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 111;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            characters[i] = (char) (characters[i] ^ getKey(i));
        }
        return new String(characters).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
        case 0:
            return 72;
        case 1:
            return 4;
        case 2:
            return 97;
        case 3:
            return 73;
        default:
            return 111;
        }
    }
}
