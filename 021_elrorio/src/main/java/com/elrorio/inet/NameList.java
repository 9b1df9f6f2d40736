package com.elrorio.inet;

import com.elrorio.inet.remote.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NameList extends Packet {
    public static final int typeId = 104;
    private final List names = new ArrayList();
    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public static Packet readFrom(InputStream input) throws IOException {
        boolean b = Container2.singleIteration;
        long identifier = UnsignedInt.readUnsignedIntChecked(input);
        List entries = new ArrayList();

        for (int unsignedInt = UnsignedInt.readAsInt(input), i = 0; i < unsignedInt; ++i) {
            entries.add(NamedEntry.readFrom(input));
            if (b) {
                break;
            }
        }

        Packet list = new NameList(entries);
        list.setId(identifier);
        return list;
    }

    public NameList(List names) {
        super(104);
        Assert.notNull(names);
        this.names.addAll(names);
    }

    public NamedEntry[] getNames() {
        return (NamedEntry[]) this.names.toArray(new NamedEntry[0]);
    }

    public void writeTo(OutputStream output) throws IOException {
        boolean b = Container2.singleIteration;
        super.writeTo(output);
        (new UnsignedInt(this.names.size())).write(output);

        for (Object item : this.names) {
            NamedEntry entry = (NamedEntry) item;
            entry.write(output);
            if (b) {
                break;
            }
        }

    }

    public String toString() {
        boolean b = Container2.singleIteration;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]).append(strings[0]);

        for (int i = 0; i < this.names.size(); ++i) {
            sb.append(this.names.get(i));
            if (i < this.names.size() - 1) {
                sb.append(strings[2]);
            }

            if (b) {
                break;
            }
        }

        return sb.toString();
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 14);
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 14;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
