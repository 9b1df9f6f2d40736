package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;

import java.util.Scanner;

import static com.elrorio.util.Checks.requireNonNull;

public class NameDescriptionPair {
    
    public final String name;
    public final String description;
    private static final String[] formats;
    
    static {
        // Decodes the packed string table; every entry after the first is prefixed by its length
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int segmentLength = 6;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 90;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (37 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        formats = decoded;
    }
    
    public NameDescriptionPair(String name, String description) {
        requireNonNull(name);
        this.name = name;
        requireNonNull(description);
        this.description = description;
    }
    
    public static NameDescriptionPair parse(String record) {
        if (PathUtils.isRoot(record)) return new NameDescriptionPair("", "");
        final Scanner scanner = new Scanner(record).useDelimiter(PathUtils.getSeparator());
        final String name = scanner.next();
        final String description = scanner.hasNext()
                ? scanner.skip(PathUtils.getSeparator()).nextLine()
                : "";
        return new NameDescriptionPair(name, description);
    }
    
    public boolean isNameEmpty() {
        return name.isEmpty();
    }
    
    public boolean isDescriptionEmpty() {
        return description.isEmpty();
    }
    
    public boolean isDescriptionLineEnded() {
        return isDescriptionEmpty() || description.endsWith(PathUtils.getSeparator());
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        NameDescriptionPair that = (NameDescriptionPair) o;
        
        if (!name.equals(that.name)) return false;
        if (!description.equals(that.description)) return false;
        
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        return !isNameEmpty() && !isDescriptionEmpty() ? String.format(formats[0], name, description) :
                !isNameEmpty() ? String.format(formats[1], name) :
                        PathUtils.getSeparator();
    }
}
