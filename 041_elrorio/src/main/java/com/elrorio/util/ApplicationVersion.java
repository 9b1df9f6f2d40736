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

@ApplicationMarker
public class ApplicationVersion implements Comparable<ApplicationVersion> {

    public final int major;

    public final int minor;

    public static ApplicationVersion forData(String value) {

        Scanner scanner = new Scanner(value).useDelimiter(strings[5]);
        int expectedMajor = scanner.nextInt();
        int expectedMinor = scanner.hasNext() ? scanner.nextInt() : 0;
        return new ApplicationVersion(expectedMajor, expectedMinor);
    }

    public static ApplicationVersion install4jVersionFor(Path path) throws IOException {

        try {
            String marker = StreamUtils.getMarker();
            try {
                InputStream stream = Files.newInputStream(path.resolve(strings[6]));
                Throwable primary = null;
                ApplicationVersion version;
                try {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        factory.setExpandEntityReferences(false);
                        Document document = factory.newDocumentBuilder().parse(stream);
                        String value = XPathFactory.newInstance().newXPath().compile(strings[2]).evaluate(document);
                        try {
                            if (value.length() < 3) {
                                throw new IOException(strings[0]);
                            }
                        } catch (Throwable error) {
                            throw asThrowable(error);
                        }
                        version = forData(value.substring(0, 3));
                    } catch (Throwable error) {
                        primary = error;
                        throw error;
                    }
                } catch (Throwable error) {
                    closed: {
                        Throwable closeError;
                        plainClose: {
                            try {
                                if (stream == null) {
                                    break closed;
                                }
                                if (primary == null) {
                                    break plainClose;
                                }
                            } catch (Throwable checkError) {
                                throw asThrowable(checkError);
                            }
                            try {
                                stream.close();
                                break closed;
                            } catch (Throwable suppressed) {
                                try {
                                    primary.addSuppressed(suppressed);
                                    if (marker != null) {
                                        break closed;
                                    }
                                } catch (Throwable suppressError) {
                                    closeError = suppressError;
                                    throw asThrowable(closeError);
                                }
                            }
                        }
                        try {
                            stream.close();
                            break closed;
                        } catch (Throwable suppressed) {
                            closeError = suppressed;
                        }
                        throw asThrowable(closeError);
                    }
                    throw error;
                }
                Throwable closeError;
                plainClose: {
                    try {
                        if (stream == null) {
                            return version;
                        }
                        if (primary == null) {
                            break plainClose;
                        }
                    } catch (Throwable checkError) {
                        throw asThrowable(checkError);
                    }
                    try {
                        stream.close();
                        return version;
                    } catch (Throwable suppressed) {
                        try {
                            primary.addSuppressed(suppressed);
                            if (marker != null) {
                                return version;
                            }
                        } catch (Throwable suppressError) {
                            closeError = suppressError;
                            throw asThrowable(closeError);
                        }
                    }
                }
                try {
                    stream.close();
                    return version;
                } catch (Throwable suppressed) {
                    closeError = suppressed;
                }
                throw asThrowable(closeError);
            } catch (Exception e) {
                throw ExceptionWrapper.wrap(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public ApplicationVersion(int major, int minor) {

        this.major = major;
        this.minor = minor;
    }

    @Override
    public int compareTo(ApplicationVersion o) {

        int comparisonResult = Integer.compare(major, o.major);
        if (comparisonResult != 0) {
            return comparisonResult;
        }
        return Integer.compare(minor, o.minor);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            ApplicationVersion that = (ApplicationVersion) o;
            return major == that.major && minor == that.minor;
        }
        return false;
    }

    @Override
    public int hashCode() {

        return Objects.hash(major, minor);
    }

    public String asString() {

        return String.format(strings[3], major, minor);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(major);
        sb.append(strings[4]);
        sb.append(minor);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings;

    private static Throwable asThrowable(Throwable error) {

        return error;
    }

    // rethrows a throwable without declaring its checked type
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {

        throw (T) thrown;
    }

    // decodes the string table
    static {
        String[] values = new String[7];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '4';
        int offset = -1;
        outer: while (true) {
            int key = 116;
            offset++;
            String part = encoded.substring(offset, offset + chunk);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int charKey = key;
                int mode;
                if (charCount <= 1) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                while (true) {
                    if (mode != 0) {
                        if (charCount <= pos) {
                            String decoded = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    values[count++] = decoded;
                                    if ((offset += chunk) < length) {
                                        chunk = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[count++] = decoded;
                                    if ((offset += chunk) < length) {
                                        chunk = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunk = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 70;
                            offset++;
                            part = encoded.substring(offset, offset + chunk);
                            stage = 0;
                            break;
                        }
                        mode = 0;
                        continue;
                    }
                    int xorKey = charKey;
                    int target = pos;
                    while (true) {
                        char ch = chars[target];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 104;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 5;
                                break;
                            case 3:
                                mask = 119;
                                break;
                            case 4:
                                mask = 57;
                                break;
                            case 5:
                                mask = 19;
                                break;
                            default:
                                mask = 103;
                                break;
                        }
                        chars[target] = (char) (ch ^ (xorKey ^ mask));
                        pos++;
                        if (charKey != 0) {
                            mode = 1;
                            break;
                        }
                        xorKey = charKey;
                        target = charKey;
                    }
                }
            }
        }
    }
}
