package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

import static java.lang.String.format;

public class BlobPath {

    public final String name;
    public final String description;

    public static BlobPath parse(String s) {
        if (VfsPaths.isRoot(s)) {
            return new BlobPath("", "");
        }
        Scanner scanner = new Scanner(s).useDelimiter(VfsPaths.separator());
        String name = scanner.next();
        String description = scanner.hasNext() ? scanner.skip(VfsPaths.separator()).nextLine() : "";
        return new BlobPath(name, description);
    }

    public BlobPath(String name, String description) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(description);
        this.description = description;
    }

    public boolean isNameEmpty() {
        return name.isEmpty();
    }

    public boolean isDescriptionEmpty() {
        return description.isEmpty();
    }

    public boolean isFolder() {
        return isDescriptionEmpty() || description.endsWith(VfsPaths.separator());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlobPath that = (BlobPath) o;
        if (!name.equals(that.name)) return false;
        return description.equals(that.description);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return name.isEmpty() || description.isEmpty() ? name.isEmpty() ? "" : format(strings[0], name) : format(strings[1], name, description);
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 3;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (89 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
