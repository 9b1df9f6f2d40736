package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

import static java.lang.String.format;

public class NamedValue {

    public final String name;
    public final String description;

    public static NamedValue parse(String s) {
        if (VfsPaths.isRoot(s)) {
            return new NamedValue("", "");
        }
        Scanner scanner = new Scanner(s).useDelimiter(VfsPaths.separator());
        String name = scanner.next();
        String description = scanner.hasNext() ? scanner.skip(VfsPaths.separator()).nextLine() : "";
        return new NamedValue(name, description);
    }

    public NamedValue(String name, String description) {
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

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NamedValue that = (NamedValue) o;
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

        return !isNameEmpty() && !isDescriptionEmpty() ? format(strings[0], name, description) : !isNameEmpty() ? format(strings[1], name) : VfsPaths.separator();

    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 6;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (100 ^ mask));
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
