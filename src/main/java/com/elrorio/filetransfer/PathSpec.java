package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.inet.PathUtils;

import java.util.Scanner;

public class PathSpec {

    public final String root;
    public final String path;
    private static final String[] formats;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 6;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(20, toChars(packed.substring(index, index + chunkLength)));
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        formats = decoded;
    }

    public static PathSpec parse(String spec) {
        if ("".equals(spec)) {
            return new PathSpec("", "");
        }
        Scanner scanner = new Scanner(spec).useDelimiter("");
        String root = scanner.next();
        String path = "";
        if (scanner.hasNext()) {
            path = scanner.skip("").nextLine();
        }
        return new PathSpec(root, path);
    }

    public PathSpec(String root, String path) {
        Preconditions.requireNonNull((Object) root);
        this.root = root;
        Preconditions.requireNonNull((Object) path);
        this.path = path;
    }

    public boolean isRootEmpty() {
        return root.isEmpty();
    }

    public boolean isPathEmpty() {
        return path.isEmpty();
    }

    public boolean isDirectory() {
        return isPathEmpty() || path.endsWith(PathUtils.getSeparator());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass() && root.equals(((PathSpec) o).root)
                && path.equals(((PathSpec) o).path);

    }

    @Override
    public int hashCode() {
        int result = root.hashCode();
        result = 31 * result + path.hashCode();
        return result;
    }

    @Override
    public String toString() {
        if (!root.isEmpty() && !path.isEmpty()) {
            return String.format(formats[0], root, path);
        } else if (!root.isEmpty()) {
            return String.format(formats[1], root);
        }
        return "";
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
