package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileEntry;
import com.elrorio.inet.mftserver.operation.FileListing;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class OperationCodec implements DataCodec<FileListing> {

	@Override
	public FileListing read(InputStream stream) throws IOException {
		int count = IntCodec.readInt(stream);
		List<FileEntry> values = new LinkedList<FileEntry>();
		int i = 0;
		while (i < count) {
			values.add(readEntry(stream));
			i++;
		}
		return new FileListing(values);
	}

	@Override
	public void write(FileListing listing, OutputStream stream) throws IOException {
		IntCodec.writeInt(listing.size(), stream);
		for (FileEntry entry : listing.values()) {
			writeEntry(entry, stream);
		}
	}

	private FileEntry readEntry(InputStream stream) throws IOException {
		String name = StringCodec.readString(StandardCharsets.UTF_8, stream);
		String path = StringCodec.readString(StandardCharsets.UTF_8, stream);
		String parent = StringCodec.readString(StandardCharsets.UTF_8, stream);
		long modified = LongCodec.readLong(stream);
		long size = LongCodec.readLong(stream);
		boolean directory = BooleanCodec.readFlag(stream);
		boolean accessible = BooleanCodec.readFlag(stream);
		boolean dirty = BooleanCodec.readFlag(stream);
		return new FileEntry(name, path, parent, modified, size, directory, accessible, dirty);
	}

	private void writeEntry(FileEntry entry, OutputStream stream) throws IOException {
		StringCodec.writeString(entry.name, StandardCharsets.UTF_8, stream);
		StringCodec.writeString(entry.path, StandardCharsets.UTF_8, stream);
		StringCodec.writeString(entry.parentPath, StandardCharsets.UTF_8, stream);
		LongCodec.writeLong(entry.modifiedTime, stream);
		LongCodec.writeLong(entry.size, stream);
		BooleanCodec.writeFlag(entry.directory, stream);
		BooleanCodec.writeFlag(entry.present, stream);
		BooleanCodec.writeFlag(entry.changed, stream);
	}
}
