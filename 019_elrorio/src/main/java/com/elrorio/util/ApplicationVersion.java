package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

@Internal
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = readSegments("", 2, 125, decoded, 0);
        readSegments("", 25, 85, decoded, count);
        strings = decoded;
    }

    /**
     * Splits the length-prefixed segments out of the data and unmasks each one with the key.
     */
    private static int readSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = unmask(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position++);
        }
    }

    private static String unmask(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 104;
            case 1:
                return 9;
            case 2:
                return 70;
            case 3:
                return 88;
            case 4:
                return 16;
            case 5:
                return 29;
            default:
                return 10;
        }
    }

    public static ApplicationVersion forData(String data) {
        final Scanner scanner = new Scanner(data).useDelimiter(strings[0]);

        int major = scanner.nextInt();
        int minor = scanner.hasNext() ? scanner.nextInt() : 0;

        return new ApplicationVersion(major, minor);
    }

    public static ApplicationVersion install4jVersionFor(Path runDir) throws IOException {
        ApplicationVersion version = null;
        try (
                InputStream stream = Files.newInputStream(runDir.resolve(strings[5]))
        ) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document dom = builder.parse(stream);
            XPath xPath = XPathFactory.newInstance().newXPath();
            XPathExpression expression = xPath.compile(strings[3]);
            String version4j = (String) expression.evaluate(dom);
            if (version4j.length() < 3) {
                throw new IOException(strings[6]);
            }
            version = forData(version4j.substring(0, 3));
        } catch (Exception ex) {
            throw ExceptionUtil.toIOException(ex);
        }
        return version;
    }

    public final int major;
    public final int minor;

    public ApplicationVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public int compareTo(ApplicationVersion o) {
        int result = Integer.compare(this.major, o.major);
        if (result == 0) {
            result = Integer.compare(this.minor, o.minor);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplicationVersion that = (ApplicationVersion) o;
        return major == that.major && minor == that.minor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor);
    }

    public String asString() {
        return String.format(strings[2], major, minor);
    }

    @Override
    public String toString() {
        return strings[1] + major + strings[4] + minor + '}';
    }


}
