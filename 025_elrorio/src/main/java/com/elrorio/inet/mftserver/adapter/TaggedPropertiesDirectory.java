/*
 * Stores TaggedProperties as one file per entry in a directory, using only files that
 * PrefixSuffixFilter accepts for this filePrefix. save clears the matching files and then writes
 * each entry under a name built from the prefix and the entry's tag, and load reads back every
 * matching file. Any exception in either method is rethrown wrapped in a WrappedException.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.TaggedPropertiesStorage;
import com.elrorio.util.Checks;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class TaggedPropertiesDirectory implements TaggedPropertiesStorage {

	private static final String FILE_NAME_FORMAT = ""
			.intern();
	
	private final Path directory;
	/**
	 * Package-private so PrefixSuffixFilter can read it when it tests file names.
	 */
	final String filePrefix;

	public TaggedPropertiesDirectory(Path directory, String filePrefix) {
		Parameters.assertNotNull(directory);
		this.directory = directory;
		Parameters.assertNotNull(filePrefix);
		this.filePrefix = filePrefix;
	}
	
	@Override
	public TaggedProperties[] load() throws WrappedException {
		try {
			List<TaggedProperties> properties = new LinkedList<TaggedProperties>();
                        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, new PrefixSuffixFilter(this))) 
                        {
                                for (Path path : stream) 
                                {
                                        properties.add(new TaggedPropertiesFile(new FileSource(path)).read());
                                }
			}
			// Entries come back in directory-stream order, which need not match the order they
			// were saved in; with no matching files the result is an empty array.
			return properties.toArray(new TaggedProperties[properties.size()]);
		} catch (Exception failure) {
			throw WrappedException.wrap(failure);
		}
	}

	@Override
	public void save(TaggedProperties[] properties) throws WrappedException {
		try {
			// Clearing first stops entries that were dropped from the array from being loaded
			// again; a failure partway leaves only the entries written so far.
			clearDirectory();
			for (TaggedProperties entry : properties) 
                        {
				String fileName = fileNameFor(entry);
				new TaggedPropertiesFile(new FileSource(directory.resolve(fileName))).write(entry);
			}
		} catch (Exception failure) {
			throw WrappedException.wrap(failure);
		}
	}

	private void clearDirectory() throws Exception {
		PrefixSuffixFilter filter = new PrefixSuffixFilter(this);
		Files.walkFileTree(directory, new FilteredFileVisitor(this, filter));
	}

	private String fileNameFor(TaggedProperties properties) {
		// Entries without a present tag get an empty tag part, so two such entries, or two with
		// equal tags, map to the same file name.
		return String.format(FILE_NAME_FORMAT, filePrefix, Checks.isPresent(properties.getTag()) ? "" + properties.getTag() : "");
	}
}
