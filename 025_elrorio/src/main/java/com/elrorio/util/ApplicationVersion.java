package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

@ApplicationMarker
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    public final int major;
    public final int minor;
    public final String patch;
    public final int build;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        outer: while (true) {
            int key = 98;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int currentKey = key;
                boolean check = charCount > 1;
                while (true) {
                    if (check) {
                        if (end <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 34;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 27;
                                break;
                            case 1:
                                salt = 85;
                                break;
                            case 2:
                                salt = 78;
                                break;
                            case 3:
                                salt = 95;
                                break;
                            case 4:
                                salt = 90;
                                break;
                            case 5:
                                salt = 123;
                                break;
                            default:
                                salt = 28;
                                break;
                        }
                        target[position] = (char) (original ^ (mask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            check = true;
                            break;
                        }
                        mask = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public static ApplicationVersion forData(String s) {
        if (strings[10].equalsIgnoreCase(s)) return new ApplicationVersion(0, 0, "", 0);

        Scanner scanner = new Scanner(s).useDelimiter(strings[9]);
        int major = scanner.nextInt();
        int minor = scanner.hasNext() ? scanner.nextInt() : 0;
        String patch = scanner.hasNext() ? scanner.next() : "";
        int build = scanner.hasNext() ? scanner.nextInt() : 0;

        return new ApplicationVersion(major, minor, patch, build);
    }

    public static ApplicationVersion install4jVersionFor(Path directory) throws IOException {
        try {
            try (InputStream is = Files.newInputStream(directory.resolve(strings[5]))) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // No external entities or DTDs are resolved while parsing.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                Document doc = factory.newDocumentBuilder().parse(is);
                XPath xPath = XPathFactory.newInstance().newXPath();
                String version = xPath.compile(strings[0]).evaluate(doc);
                if (version.length() < 3) {
                    throw new IOException(strings[2]);
                }
                String shortenedVersion = version.substring(0, 3);
                return ApplicationVersion.forData(shortenedVersion);
            } catch (Exception e) {
                throw Exceptions.wrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public ApplicationVersion(int major, int minor, String patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    @Override
    public int compareTo(ApplicationVersion other) {
        int majorDiff = Integer.compare(this.major, other.major);
        if (majorDiff != 0) return majorDiff;

        int minorDiff = Integer.compare(this.minor, other.minor);
        if (minorDiff != 0) return minorDiff;

        int patchDiff = comparePatches(this.patch, other.patch);
        if (patchDiff != 0) return patchDiff;

        return Integer.compare(this.build, other.build);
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
        return String.format(strings[7], major, minor, patch, build);
    }

    @Override
    public String toString() {
        return strings[11] + major + strings[4] + minor + strings[1] + patch + '\'' + strings[3] + build + '}';
    }

    private int comparePatches(String patch1, String patch2) {
        if (this.patch.equalsIgnoreCase(patch2)) {
            return 0;
        }

        if (strings[8].equalsIgnoreCase(this.patch)) return -1;
        if (strings[6].equalsIgnoreCase(patch2)) return 1;

        return Integer.compare(patchNumber(patch1), patchNumber(patch2));
    }

    private int patchNumber(String patch) {
        try {
            return Math.max(Integer.parseInt(patch), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
