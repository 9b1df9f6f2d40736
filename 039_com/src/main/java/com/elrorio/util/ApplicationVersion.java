package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import lombok.SneakyThrows;

@BeanMarker
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    private static final String[] strings;

    static {
        // Decodes the packed string table: length-prefixed chunks, each XOR-masked with a rotating key.
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 52;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 6;
            secondPart = true;
        }
        strings = decoded;
    }
    public final int major;
    public final int minor;
    public final String patch;
    public final int build;

    public static ApplicationVersion forData(String data) {

        if (strings[7].equalsIgnoreCase(data)) return new ApplicationVersion(0, 0, "", 0);

        Scanner scanner = new Scanner(data).useDelimiter(strings[0]);

        int major = scanner.nextInt();
        int minor = scanner.hasNext() ? scanner.nextInt() : 0;
        String patch = scanner.hasNext() ? scanner.next() : "";
        int build = scanner.hasNext() ? scanner.nextInt() : 0;

        return new ApplicationVersion(major, minor, patch, build);
    }

    @SneakyThrows
    public static ApplicationVersion install4jVersionFor(Path installDir) throws IOException {
        try (InputStream in = Files.newInputStream(installDir.resolve(strings[5]))) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            String data = XPathFactory.newInstance().newXPath().compile(strings[1]).evaluate(document);
            if (data.length() < 3) throw new IOException(strings[6]);
            return ApplicationVersion.forData(data.substring(0, 3));
        } catch (Exception e) {
            throw ExceptionUtils.wrap(e);
        }
    }

    public ApplicationVersion(int major, int minor, String patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    @Override
    public int compareTo(ApplicationVersion o) {
        int major = Integer.compare(this.major, o.major);
        if (major != 0) return major;
        int minor = Integer.compare(this.minor, o.minor);
        if (minor != 0) return minor;
        int patch = comparePatches(this.patch, o.patch);
        if (patch != 0) return patch;
        return Integer.compare(this.build, o.build);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplicationVersion that = (ApplicationVersion) o;
        return major == that.major && minor == that.minor && patch.equalsIgnoreCase(that.patch) && build == that.build;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, build);
    }

    public String asString() {
        return String.format(strings[8], major, minor, patch, build);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(strings[9]);
        sb.append(major).append(strings[3]).append(minor).append(strings[11]).append(patch).append('\'').append(strings[2]).append(build).append('}');
        return sb.toString();
    }

    private int comparePatches(String thisPath, String thatPath) {
        if (thisPath.equalsIgnoreCase(thatPath)) return 0;
        if (strings[4].equalsIgnoreCase(thisPath)) return -1;
        if (strings[10].equalsIgnoreCase(thatPath)) return 1;
        return Integer.compare(patchNumber(thisPath), patchNumber(thatPath));
    }

    private int patchNumber(String patch) {
        try {
            return Math.max(Integer.parseInt(patch), 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
