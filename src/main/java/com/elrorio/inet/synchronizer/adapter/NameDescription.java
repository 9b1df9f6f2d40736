package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;

import java.util.Scanner;

import static com.elrorio.util.Checks.requireNonNull;

public class NameDescription {

    private static final String[] formats;

    // Splits the packed text into length-prefixed parts and masks every character
    // with a fixed key and a seven-step key table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int offset = -1;
        int[] masks = {11, 41, 14, 66, 9, 76, 102};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (106 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        formats = decoded;
    }

    public final String name;
    public final String description;

    public NameDescription(String name, String description) {
        requireNonNull(name);
        this.name = name;
        requireNonNull(description);
        this.description = description;
    }

    public static NameDescription parse(String remote) {
        if (PathUtils.isRoot(remote)) {
            return new NameDescription("", "");
        }

        Scanner scanner = new Scanner(remote).useDelimiter(PathUtils.getSeparator());
        String name = scanner.next();
        String description = scanner.hasNext() ? scanner.skip(PathUtils.getSeparator()).nextLine() : "";

        return new NameDescription(name, description);
    }

    public boolean isNameEmpty() {
        return name.isEmpty();
    }

    public boolean isDescriptionEmpty() {
        return description.isEmpty();
    }

    public boolean isDescriptionTerminated() {
        return isDescriptionEmpty() || description.endsWith(PathUtils.getSeparator());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NameDescription that = (NameDescription) o;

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
        return !name.isEmpty() && !description.isEmpty()
            ? String.format(formats[1], name, description)
            : !name.isEmpty()
            ? String.format(formats[0], name)
            : "";
    }
}
