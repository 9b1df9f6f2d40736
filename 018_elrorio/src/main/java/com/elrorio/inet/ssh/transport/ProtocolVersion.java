package com.elrorio.inet.ssh.transport;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolVersion
        implements Comparable {

    private final static String empty = "";
    private final static String versionPrefix = decodeChars(toXorChars(""));
    private final static String space = " ";
    private final static String lineSeparator = decodeChars(toXorChars(""));

    private final static String compatibleVersion = decodeChars(toXorChars(""));
    private final static String defaultVersion = decodeChars(toXorChars(""));

    private final static String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
    };

    /**
     * Reads a protocol version. Lines before the version line are
     * collected as the banner.
     *
     * @param in data
     * @return a protocol version
     * @throws java.io.IOException if could not read protocol version
     */
    public static ProtocolVersion readFrom(InputStream in)
            throws IOException {
        Checks.notNull(in);

        String ver = null;
        StringBuffer banner = new StringBuffer();
        String s;
        while ((s = ReadUtil.readLine(in)) != null) {
            if (s.startsWith(versionPrefix)) {
                ver = s;
                break;
            }

            banner.append(s).append(lineSeparator);
        }

        if (ver == null) {
            throw new IOException(strings[5]);
        }

        return new ProtocolVersion(banner.toString(), ver);
    }

    private final String banner;
    private final String version;
    private final String softVersion;
    private final String comments;
    private String cachedString = null;

    public ProtocolVersion(String banner, String version, String softVersion, String comments) {
        Checks.notNull(banner);
        Checks.notNull(version);
        Checks.notNull(softVersion);
        Checks.notNull(comments);

        this.banner = banner;
        this.version = version;
        this.softVersion = softVersion;
        this.comments = comments;
    }

    public ProtocolVersion(String banner, String softVersion, String comments) {
        this(banner, defaultVersion, softVersion, comments);
    }

    public ProtocolVersion(String banner, String fullVersion) {
        Checks.notNull(banner);
        Checks.notNull(fullVersion);
        Checks.isTrue(fullVersion.startsWith(versionPrefix), strings[4]);

        this.banner = banner;
        int lastIndex = fullVersion.indexOf("");
        Checks.atLeast(lastIndex, 0L, strings[3]);

        int splitIndex = fullVersion.indexOf("", lastIndex + 1);
        Checks.atLeast(splitIndex, 0L, strings[2]);

        int terminateIndex = fullVersion.indexOf(space, splitIndex + 1);
        this.version = fullVersion.substring(lastIndex + 1, splitIndex);
        this.softVersion = fullVersion.substring(splitIndex + 1, terminateIndex > -1 ? terminateIndex
                : fullVersion.length());

        this.comments = terminateIndex > -1 ? fullVersion.substring(terminateIndex + 1) : empty;
        this.cachedString = fullVersion;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * protocol version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * software version.
     */
    public String getSoftVersion() {
        return softVersion;
    }

    public String getComments() {
        return comments;
    }

    public String toString() {
        if (cachedString == null) {
            StringBuffer writer = new StringBuffer();

            writer.append(versionPrefix);
            writer.append(version);
            writer.append(empty);
            writer.append(softVersion);
            if (comments.length() > 0) {
                writer.append(space);
                writer.append(comments);
            }

            cachedString = writer.toString();
        }
        return cachedString;
    }

    public boolean isCompatible(ProtocolVersion ver) {

        boolean sameVersion = this.version.equals(ver.version);
        boolean defaultToCompatible = (this.version.equals(defaultVersion)) && (ver.version.equals(ProtocolVersion.compatibleVersion));
        boolean compatibleToDefault = (this.version.equals(ProtocolVersion.compatibleVersion)) && (ver.version.equals(ProtocolVersion.defaultVersion));

        if (sameVersion) {
            return true;
        } else if (defaultToCompatible) {
            return true;
        } else return compatibleToDefault;
    }

    public int hashCode() {
        return version.hashCode();
    }

    public int compareTo(Object obj) {
        ProtocolVersion ver = (ProtocolVersion) obj;
        Double vTo = Double.valueOf(version);
        Double vFrom = Double.valueOf(ver.version);
        return vTo.compareTo(vFrom);
    }

    public void writeTo(OutputStream out)
            throws IOException {
        Checks.notNull(out);

        if (banner.length() > 0) {
            out.write((banner + lineSeparator).getBytes(strings[0]));
        }

        out.write((toString() + lineSeparator).getBytes(strings[1]));
        out.flush();
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 'A';
        }
        return xorChars;
    }

    private static String decodeChars(char[] xorChars) {
        for (int i = 0, kLength = xorChars.length; i < kLength; i++) {
            int key = 'A';

            switch (i % 5) {
                case 0:
                    key = 0x63;
                    break;
                case 1:
                    key = 0x01;
                    break;
                case 2:
                    key = 0x4A;
                    break;
                case 3:
                    key = 0x64;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }

}
