package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileEntry;
import com.elrorio.inet.mftserver.operation.FileSnapshot;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OperationBatchCodec implements DataCodec<FileSnapshot> {

    @Override
    public FileSnapshot read(InputStream input) throws IOException {
        int snapshotSize = IntCodec.readBigEndianValue(input);
        List<FileEntry> entries = new LinkedList();
        int counter = 0;
        while (counter < snapshotSize) {
            entries.add(readEntry(input));
            ++counter;
        }
        return new FileSnapshot(entries);
    }

    @Override
    public void write(FileSnapshot snapshot, OutputStream output) throws IOException {
        IntCodec.writeBigEndianValue(snapshot.size(), output);
        Iterator iterator = snapshot.getEntries().iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry)iterator.next();
            writeEntry(entry, output);
        }
    }

    private FileEntry readEntry(InputStream input) throws IOException {
        String name = ShortStringCodec.<String>readBigEndianValue(StandardCharsets.UTF_8, input);
        String path = ShortStringCodec.<String>readBigEndianValue(StandardCharsets.UTF_8, input);
        String parentPath = ShortStringCodec.<String>readBigEndianValue(StandardCharsets.UTF_8, input);
        long lastModified = LongCodec.readBigEndianValue(input);
        long size = LongCodec.readBigEndianValue(input);
        boolean directory = BooleanCodec.readValue(input);
        boolean isNew = BooleanCodec.readValue(input);
        boolean isUpdated = BooleanCodec.readValue(input);
        boolean isSkipped = BooleanCodec.readValue(input);
        return new FileEntry(name, path, parentPath, lastModified, size, directory, isNew, isUpdated, isSkipped);
    }

    private void writeEntry(FileEntry entry, OutputStream output) throws IOException {
        ShortStringCodec.<String>writeBigEndianValue(entry.name, StandardCharsets.UTF_8, output);
        ShortStringCodec.<String>writeBigEndianValue(entry.path, StandardCharsets.UTF_8, output);
        ShortStringCodec.<String>writeBigEndianValue(entry.parentPath, StandardCharsets.UTF_8, output);
        LongCodec.writeBigEndianValue(entry.lastModified, output);
        LongCodec.writeBigEndianValue(entry.size, output);
        BooleanCodec.writeValue(entry.directory, output);
        BooleanCodec.writeValue(entry.isNew, output);
        BooleanCodec.writeValue(entry.isUpdated, output);
        BooleanCodec.writeValue(entry.isSkipped, output);
    }
}
