package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolVersion implements Comparable {

    private static final String versionDelimiter = "";
    private static final String protocolPrefix;
    private static final String commentSeparator = " ";
    private static final String lineEnd;
    private static final String legacyVersionOne;
    private static final String legacyVersionTwo;
    private final String banner;
    private final String version;
    private final String softVersion;
    private final String comments;
    private String cachedString = null;
    private static final String[] labels;

    public static ProtocolVersion readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        StringBuffer buffer = new StringBuffer();
        String line;
        while ((line = ReadUtil.readLine(in)) != null) {
            if (line.startsWith(protocolPrefix)) {
                break;
            }
            buffer.append(line).append(lineEnd);
        }
        if (line == null) {
            throw new IOException(labels[5]);
        }
        return new ProtocolVersion(buffer.toString(), line);
    }

    public ProtocolVersion(String banner, String version, String softVersion, String comments) {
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
        this(banner, legacyVersionOne, softVersion, comments);
    }

    public ProtocolVersion(String banner, String line) {
        Assert.notNull(banner);
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(protocolPrefix), labels[3]);
        this.banner = banner;
        int offset = line.indexOf(versionDelimiter);
        Assert.greater(offset, 0L, labels[4]);
        int offsetVer2 = line.indexOf(versionDelimiter, offset + 1);
        Assert.greater(offsetVer2, 0L, labels[2]);
        int offsetVerStr = line.indexOf(commentSeparator, offsetVer2 + 1);
        version = line.substring(offset + 1, offsetVer2);
        softVersion = line.substring(offsetVer2 + 1, (offsetVerStr > -1 ? offsetVerStr : line.length()));
        comments = (offsetVerStr > -1 ? line.substring(offsetVerStr + 1) : "");
        cachedString = line;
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
            buffer.append(versionDelimiter);
            buffer.append(softVersion);
            if (comments.length() > 0) {
                buffer.append(commentSeparator).append(comments);
            }
            cachedString = buffer.toString();
        }
        return cachedString;
    }

    public boolean isCompatible(ProtocolVersion v) {
        if (version.equals(v.version)) {
            return true;
        }
        if (version.equals(legacyVersionOne) && v.version.equals(legacyVersionTwo)) {
            return true;
        }
        return version.equals(legacyVersionTwo) && v.version.equals(legacyVersionOne);
    }

    public int hashCode() {
        return version.hashCode();
    }

    public int compareTo(Object o) {
        ProtocolVersion other = (ProtocolVersion) o;
        Double v = Double.valueOf(version);
        Double otherV = Double.valueOf(other.version);
        return v.compareTo(otherV);
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        if (banner.length() > 0) {
            out.write((banner + lineEnd).getBytes(labels[1]));
        }
        out.write((toString() + lineEnd).getBytes(labels[0]));
        out.flush();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 2);
        }
        return chars;
    }

    private static String decryptString(final char[] chars) {
        final int iKeySize = 5;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % iKeySize));
        }
        return new String(chars).intern();
    }

    private static int getKey(int key) {
        return switch (key) {
            case 1 -> 97;
            case 2 -> 52;
            case 3 -> 16;
            case 0 -> 119;
            default -> 2;
        };
    }

    static {
        String[] values = new String[6];
        legacyVersionOne = decryptString(toXorChars(""));
        lineEnd = decryptString(toXorChars(""));
        legacyVersionTwo = decryptString(toXorChars(""));
        protocolPrefix = decryptString(toXorChars(""));
        values[0] = decryptString(toXorChars(""));
        values[1] = decryptString(toXorChars(""));
        values[2] = decryptString(toXorChars(""));
        values[3] = decryptString(toXorChars(""));
        values[4] = decryptString(toXorChars(""));
        values[5] = decryptString(toXorChars(""));
        labels = values;
    }

}
