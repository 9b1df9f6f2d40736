package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;

public class NameEntry {

    public final String filename;
    public final FileAttributes attributes;

    public NameEntry(String filename, FileAttributes attributes) {
        Preconditions.checkNotNull(filename);
        this.filename = filename;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return labels[1] + filename + '\'' +
                labels[0] + attributes +
                '}';
    }


    private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    private static char[] toMaskedChars(String a) {
        char[] toReturn = a.toCharArray();
        if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^31);
        return toReturn;
    }

    private static String unmask(char[] a0) {
        int a2 = a0.length;
        char[] a1 = a0;
        for (int i = 0; a2 > i; i++) {
            a1[i] = (char) (a1[i]^(((i%5) == 0 ? 66 : (i%5) == 1 ? 69 : (i%5) == 2 ? 37 : (i%5) == 3 ? 90 : 31)));
        }
        return new String(a1).intern();
    }
}
