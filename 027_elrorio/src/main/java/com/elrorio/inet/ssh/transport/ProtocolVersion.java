package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolVersion
    implements Comparable {

    private final static String emptyString = "";

    private static final String protocolPrefix =
            xorDecode(toXorChars(""));

    private static final String space = " ";

    private static final String lineEnd =
            xorDecode(toXorChars(""));

    private static final String legacyVersion =
            xorDecode(toXorChars(""));

    private static final String currentVersion =
            xorDecode(toXorChars(""));

    public static ProtocolVersion readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        StringBuffer bannerBuffer = new StringBuffer();
        String line;
        while (null != (line = ReadUtil.readLine(in)) &&
                !line.startsWith(protocolPrefix)) {
            bannerBuffer.append(line).append(lineEnd);
        }
        if (line == null) {
            throw new IOException(strings[0]);
        }
        return new ProtocolVersion(bannerBuffer.toString(), line);
    }

    private final String banner;

    private final String version;

    private final String softVersion;

    private final String comments;

    private String cachedString = null;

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
        this(banner, legacyVersion, softVersion, comments);
    }

    public ProtocolVersion(String banner, String serverString) {
        Assert.notNull(banner);
        Assert.notNull(serverString);
        Assert.isTrue(serverString.
                startsWith(protocolPrefix), strings[3]);
        this.banner = banner;
        int dashPos = serverString.indexOf(emptyString);
        Assert.greater(dashPos, 0L, strings[2]);
        int dashPos2 = serverString.indexOf(emptyString, dashPos + 1);
        Assert.greater(dashPos2, 0L, strings[1]);
        int spacePos = serverString.indexOf(space, dashPos2 + 1);
        this.version = serverString.substring(dashPos + 1, dashPos2);
        this.softVersion = serverString.substring(dashPos2 + 1,
                spacePos > -1 ? spacePos : serverString.length());
        this.comments = (spacePos > -1 ?
                serverString.substring(spacePos + 1) : emptyString);
        this.cachedString = serverString;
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
            StringBuffer retval = new StringBuffer();
            retval.append(protocolPrefix);
            retval.append(version);
            retval.append(emptyString);
            retval.append(softVersion);
            if (0 < comments.length()) {
                retval.append(space);
                retval.append(comments);
            }
            cachedString = retval.toString();
        }
        return cachedString;
    }

    public boolean isCompatible(ProtocolVersion version) {
        if (this.version.equals(version.version)) {
            return true;
        }
        if (this.version.equals(legacyVersion) &&
            version.version.equals(currentVersion)) {
            return true;
        }
        return this.version.equals(currentVersion) &&
                version.version.equals(legacyVersion);
    }

    public int hashCode() {
        return version.hashCode();
    }

    public int compareTo(Object object) {
        ProtocolVersion other = (ProtocolVersion) object;
        return Double.valueOf(version).compareTo(Double.valueOf(other.version));
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        if (0 < banner.length()) {
            out.write((banner + lineEnd).getBytes(strings[5]));
        }
        out.write((toString() + lineEnd).getBytes(strings[4]));
    }

    private final static String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 66;
        }
        return bytes;
    }

    private static String xorDecode(char[] bytes) {
        for (int i = 0, max = bytes.length; max > i; ++i) {
            byte mask = 0;
            char fLock;
            int value;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 66;
                    break;
            }
            char[] array = bytes;
            fLock = array[value = i];
            array[value] = (char) (fLock ^ mask);
        }
        return new String(bytes).intern();
    }
}
