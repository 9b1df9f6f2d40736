package com.elrorio.inet;

import com.elrorio.inet.entries.EntrySource;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncodedBundle extends NamedEntry {
    private static final String[] labels = new String[] {xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

    public static NamedEntry readFrom2(InputStream in) throws IOException {
        Assert.notNull(in);
        String name = BytesIo.readString(in, labels[0]);
        EntryAttributes attributes = (EntryAttributes) EntryAttributes.readFrom(in);
        return new EncodedBundle(name, attributes);
    }

    public static NamedEntry fromSource2(EntrySource source) {
        return new EncodedBundle(source.getName(), (EntryAttributes) EntryAttributes.fromSource(source));
    }

    public EncodedBundle(String name, EntryAttributes attributes) {
        super(name, name, attributes);
    }

    @Override
    public void write(OutputStream out) throws IOException {
        Assert.notNull(out);
        BytesIo.writeString(name, labels[0], out);
        attrs.writeTo(out);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append(labels[1]).append(name);
        buf.append(labels[2]).append(attrs);

        return buf.toString();
    }

    private static char[] toKeyChars(String label) {
        char[] chars = label.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int pos = 0; pos < len; ++pos) {
            chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 99 :
                    (pos % 5 == 1 ? 13 :
                            (pos % 5 == 2 ? 99 :
                                    (pos % 5 == 3 ? 80 : 22)))));
        }
        return new String(chars).intern();
    }
}
