package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Lists;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EntryListCodec implements DataCodec<EntryList> {

    private static final String encoding;

    static {
        // the encoding name is kept XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        encoding = new String(chars).intern();
    }

    public EntryList read(InputStream stream) throws IOException {
        int i = 0;
        int count = IntCodec.readBigEndian(stream);
        List<FileEntry> entries = Lists.newList();
        while (i < count) {
            entries.add(readEntry(stream));
            i++;
            if (FileEntry.controlFlag) break;
        }

        return new EntryList(entries);
    }

    public void write(EntryList list, OutputStream stream) throws IOException {
            IntCodec.writeBigEndian(list.size(), stream);

            for (FileEntry entry : list.getEntries()) {
                writeEntry(entry, stream);
                if (FileEntry.controlFlag) break;
            }
    }

    private FileEntry readEntry(InputStream stream) throws IOException {
        String name = StringCodec.read(encoding, stream);
        String path = StringCodec.read(encoding, stream);
        long size = LongCodec.readBigEndian(stream);
        long lastModified = LongCodec.readBigEndian(stream);
        boolean readOnly = BooleanCodec.read(stream);

        return new FileEntry(name, path, size, lastModified, readOnly);
    }

    private void writeEntry(FileEntry entry, OutputStream stream) throws IOException{
            StringCodec.write(entry.getName(), encoding, stream);
            StringCodec.write(entry.getPath(), encoding, stream);
            LongCodec.writeBigEndian(entry.getSize(), stream);
            LongCodec.writeBigEndian(entry.getLastModified(), stream);
            BooleanCodec.write(entry.isReadOnly(), stream);
    }
}
