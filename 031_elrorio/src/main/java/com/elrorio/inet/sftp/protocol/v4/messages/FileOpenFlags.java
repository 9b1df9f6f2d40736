package com.elrorio.inet.sftp.protocol.v4.messages;

public class FileOpenFlags {

    public final boolean read;
    public final boolean write;
    public final boolean append;
    public final boolean create;
    public final boolean truncate;
    public final boolean exclusively;
    public final boolean text;

    public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate, boolean exclusively, boolean text) {
        this.read = read;
        this.write = write;
        this.append = append;
        this.create = create;
        this.truncate = truncate;
        this.exclusively = exclusively;
        this.text = text;
    }

    @Override
    public String toString() {
        return  labels[5] + read +
                labels[3] + write +
                labels[6] + append +
                labels[1] + create +
                labels[0] + truncate +
                labels[4] + exclusively +
                labels[2] + text +
                '}';
    }


    private static final String[] labels = {unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    private static char[] toMaskedChars(String a) {
        char[] toReturn = a.toCharArray();
        if (toReturn.length < 2) toReturn[0] = (char) (toReturn[0]^75);
        return toReturn;
    }

    private static String unmask(char[] a0) {
        int a2 = a0.length;
        char[] a1 = a0;
        for (int i = 0; a2 > i; i++) {
            a1[i] = (char) (a1[i]^(((i%5) == 0 ? 40 : (i%5) == 1 ? 102 : (i%5) == 2 ? 71 : (i%5) == 3 ? 37 : 75)));
        }
        return new String(a1).intern();
    }
}
