package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

public class TokenPair {

    public final String first;
    public final String second;

    private static final String[] formats;

    // decodes the format string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                formats = decoded;
                break;
            }
        }
    }

    public static TokenPair parse(String tokenPair) {
        if (VfsPaths.isEmpty(tokenPair)) {
            return new TokenPair("", "");
        }
        Scanner scanner = new Scanner(tokenPair).useDelimiter(VfsPaths.separator());
        String before = scanner.next();
        String after = scanner.hasNext() ? scanner.skip(VfsPaths.separator()).nextLine() : "";
        return new TokenPair(before, after);
    }

    public TokenPair(String first, String second) {
        Parameters.assertNotNull(first);
        this.first = first;
        Parameters.assertNotNull(second);
        this.second = second;
    }

    public boolean isFirstEmpty() {
        return this.first.isEmpty();
    }

    public boolean isSecondEmpty() {
        return this.second.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o) {
            equal = true;
        } else if (o == null || getClass() != o.getClass()) {
            equal = false;
        } else {
            TokenPair that = (TokenPair)o;

            if (!this.first.equals(that.first)) {
                equal = false;
            } else {
                equal = this.second.equals(that.second);
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return 31 * this.first.hashCode() + this.second.hashCode();
    }

    @Override
    public String toString() {
        if (!isFirstEmpty() && !isSecondEmpty()) {
            return String.format(formats[0], first, second);
        }
        if (!isFirstEmpty()) {
            return String.format(formats[1], first);
        }
        return VfsPaths.separator();
    }
}
