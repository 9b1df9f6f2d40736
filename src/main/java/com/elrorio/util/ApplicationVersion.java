package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Scanner;

import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * This is a class that contains representation of an application version.<br>
 * Contains 4 fields of different types:<br>
 * major int<br>
 * minor int<br>
 * patch String<br>
 * build int<br>
 * <p>
 * Comparisons in this class are done in following order:
 * - major
 * - minor
 * - patch
 * - build
 */
@ApplicationMarker
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    private static final String[] stringTable;

    static {
        String[] strings = new String[12];
        int stringIndex = 0;
        String encryptedData = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        decode:
        while (true) {
            int key = 60;
            offset++;
            String chunk = encryptedData.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int cursor = 0;
                // each character is XORed with the chunk key and a rotating mask
                do {
                    int mask;
                    switch (cursor % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 9;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[cursor] = (char) (chars[cursor] ^ (key ^ mask));
                    cursor++;
                } while (cursor < chars.length);
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[stringIndex++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = encryptedData.charAt(offset);
                            break;
                        }
                        stringTable = strings;
                        break decode;
                    default:
                        strings[stringIndex++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = encryptedData.charAt(offset);
                            continue decode;
                        }
                        encryptedData = "";
                        dataLength = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                key = 126;
                offset++;
                chunk = encryptedData.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }

    public int major;
    public int minor;
    public String patch;
    public int build;

    public static ApplicationVersion forData(final String utfData) {
        if (stringTable[4].equalsIgnoreCase(utfData)) {
            return new ApplicationVersion(0, 0, "", 0);
        } else {
            final Scanner scanner = new Scanner(utfData).useDelimiter(stringTable[10]);
            final int major = scanner.nextInt();
            final int minor = scanner.hasNext() ? scanner.nextInt() : 0;
            final String patch = scanner.hasNext() ? scanner.next() : "";
            final int build = scanner.hasNext() ? scanner.nextInt() : 0;
            return new ApplicationVersion(major, minor, patch, build);
        }
    }

    /**
     * Discover the version of an install4j application from a file in its directory.
     *
     * @param applicationDirectory application directory
     */
    public static ApplicationVersion install4jVersionFor(final Path applicationDirectory) throws IOException {
        try (final InputStream in = Files.newInputStream(applicationDirectory.resolve(stringTable[11]))) {

            final Document document = XmlParsers.documentBuilderFactory()
                    .newDocumentBuilder()
                    .parse(in);

            final String versionData = XPathFactory.newInstance()
                    .newXPath()
                    .compile(stringTable[1])
                    .evaluate(document);

            if (versionData.length() < 3)
                throw new IOException(stringTable[2]);

            return forData(versionData.substring(0, 3));

        } catch (final Exception e) {
            throw Exceptions.toIOException(e);
        }
    }

    public ApplicationVersion(final int major, final int minor, final String patch, final int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    public ApplicationVersion() {
    }

    @Override
    public int compareTo(final ApplicationVersion version) {
        final int majorComparison = Integer.compare(major, version.major);
        if (majorComparison != 0)
            return majorComparison;

        final int minorComparison = Integer.compare(minor, version.minor);
        if (minorComparison != 0)
            return minorComparison;

        final int patchComparison = comparePatches(patch, version.patch);
        if (patchComparison != 0)
            return patchComparison;

        return Integer.compare(build, version.build);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object)
            return true;

        if (object == null || getClass() != object.getClass())
            return false;

        final ApplicationVersion version = (ApplicationVersion) object;
        return major == version.major && minor == version.minor && patch.equalsIgnoreCase(version.patch) && build == version.build;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, build);
    }

    public String asString() {
        return String.format(stringTable[0], major, minor, patch, build);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(stringTable[6]).append(major)
                .append(stringTable[8]).append(minor)
                .append(stringTable[5]).append(patch).append('\'')
                .append(stringTable[9]).append(build)
                .append('}')
                .toString();
    }

    private int comparePatches(final String patch, final String other) {
        if (patch.equalsIgnoreCase(other))
            return 0;
        else if (stringTable[3].equalsIgnoreCase(patch))
            return -1;
        else if (stringTable[7].equalsIgnoreCase(other))
            return 1;
        else
            return Integer.compare(patchNumber(patch), patchNumber(other));
    }

    private int patchNumber(final String patch) {
        try {
            return Math.max(Integer.parseInt(patch), 0);
        } catch (final Exception e) {
            return 0;
        }
    }
}
