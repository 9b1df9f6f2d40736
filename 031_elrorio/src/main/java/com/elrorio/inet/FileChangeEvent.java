package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class FileChangeEvent extends Visitable<FileChangeVisitor> {

    public final String name;
    public final long size;
    public final boolean directory;
    public final boolean recursive;

    public FileChangeEvent(String name, long size, boolean directory, boolean recursive) {
        ArgumentChecks.requireNonNull(name);
        this.name = name;
        this.size = size;
        this.directory = directory;
        this.recursive = recursive;
    }

    @Override
    public void accept(FileChangeVisitor visitor, Visitor<Outcome> visitor2) {
        visitor.visit(this, visitor2);
    }

    @Override
    public String toString() {
        return encodedStrings[0] + name + '\'' + encodedStrings[2] + size + encodedStrings[3] + directory + encodedStrings[1] + recursive + '}';
    }

    private static final String[] encodedStrings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 51;
        }
        return chars;
    }

    private static String decode(char[] sc) {
        char[] cArray = sc;
        int n = sc.length;
        int n2 = 0;
        while (n2 < n) {
            char c;
            char c2 = cArray[n2];
            switch (n2 %5) {
                case 0:
                    c = '\r';
                    break;
                case 1:
                    c = 'G';
                    break;
                case 2:
                    c = ')';
                    break;
                case 3:
                    c = 'Y';
                    break;
                default:
                    c = '3';
            }
            cArray[n2] = (char)(c2 ^ c);
            ++n2;
        }
        return new String(sc).intern();
    }
}
