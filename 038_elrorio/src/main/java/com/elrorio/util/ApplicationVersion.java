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

/**
 * Representation of the product's version made of major, minor, patch and build parts.
 */
@ApiMarker
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    public final int major;
    public final int minor;
    public final String patch;
    public final int build;

    /*
        Returns version for specified data
     */
    public static ApplicationVersion forData(String data) {
        if (lookupStrings[3].equalsIgnoreCase(data)) {
            return new ApplicationVersion(0, 0, "", 0);
        }
        Scanner scanner = new Scanner(data).useDelimiter(lookupStrings[4]);
        int major = scanner.nextInt();
        int minor = scanner.hasNext() ? scanner.nextInt() : 0;
        String patch = scanner.hasNext() ? scanner.next() : "";
        int build = scanner.hasNext() ? scanner.nextInt() : 0;

        return new ApplicationVersion(major, minor, patch, build);
    }

    public static ApplicationVersion install4jVersionFor(Path dir) throws IOException {
        try {
            try (InputStream stream = Files.newInputStream(dir.resolve(lookupStrings[0]))) {
                String buildNumberXPath = lookupStrings[6];
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                Document doc = factory
                        .newDocumentBuilder()
                        .parse(stream);
                XPath xPath = XPathFactory.newInstance().newXPath();
                String buildNumber = xPath.compile(buildNumberXPath).evaluate(doc);

                if (buildNumber.length() < 3) {
                    throw new IOException(lookupStrings[8]);
                }

                return forData(buildNumber.substring(0, 3));
            }
        } catch (Exception e) {
            throw Exceptions.wrap(e);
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
        int majorComparison = Integer.compare(major, other.major);
        if (majorComparison != 0) {
            return majorComparison;
        }

        int minorComparison = Integer.compare(minor, other.minor);
        if (minorComparison != 0) {
            return minorComparison;
        }

        int patchComparison = comparePatches(patch, other.patch);
        if (patchComparison != 0) {
            return patchComparison;
        }

        return Integer.compare(build, other.build);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplicationVersion that = (ApplicationVersion) o;
        return major == that.major &&
                minor == that.minor &&
                patch.equalsIgnoreCase(that.patch) &&
                build == that.build;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, build);
    }

    public String asString() {
        return String.format(lookupStrings[7], major, minor, patch, build);
    }

    @Override
    public String toString() {
        return lookupStrings[10] + major +
          lookupStrings[11] + minor +
          lookupStrings[5] + patch + '\'' +
          lookupStrings[9] + build +
          '}';
    }

    private int comparePatches(String patch1, String patch2) {
        if (patch1.equalsIgnoreCase(patch2)) return 0;
        if (lookupStrings[1].equalsIgnoreCase(patch1)) return -1;
        if (lookupStrings[2].equalsIgnoreCase(patch2)) return 1;

        int patchNum1 = patchNumber(patch1);
        int patchNum2 = patchNumber(patch2);
        return Integer.compare(patchNum1, patchNum2);
    }

    private int patchNumber(String patch) {
        try {
            return Math.max(Integer.parseInt(patch), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static final String[] lookupStrings;
    // Decodes the lookup strings from two length-prefixed encoded blocks
    static {
        String[] strings = new String[12];
        int count = 0;
        String lookupString = "";
        int l = lookupString.length();
        char c = '\u0019';
        int position = -1;
        int key = 51;
        boolean secondBlock = false;
        int[] codes = { 4, 2, 18, 35, 114, 45, 3 };
        for (; ; ) {
            position++;
            char[] chars = lookupString.substring(position, position + c).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ codes[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += c) < l) {
                c = lookupString.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            lookupString = "";
            l = lookupString.length();
            c = '\u001a';
            position = -1;
            key = 4;
            secondBlock = true;
        }
        lookupStrings = strings;
    }

}
