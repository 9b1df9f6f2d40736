package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LocalListingSource implements ConnectionOpener {

	private final String directory;

	public LocalListingSource(String directory) {
		Parameters.assertNotNull(directory);
		this.directory = directory;
	}

	@Override
	public FileListing open(boolean recursive) throws Exception {

		List<Path> entries = FileDeleter.list(Paths.get(directory), recursive);

		List<FileEntry> fileEntries = new ArrayList<>(entries.size());
		for (Path path : entries) {
			fileEntries.add(FileEntry.fromPath(path));
		}

		return new FileListing(fileEntries);
	}

}
