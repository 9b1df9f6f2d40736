/*
 * Accepts directory entries whose file name starts with the owning directory's filePrefix and ends
 * with FILE_SUFFIX; TaggedPropertiesDirectory uses it to choose the files it loads and clears.
 */
package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixSuffixFilter implements DirectoryStream.Filter<Path> {

	private static final String FILE_SUFFIX = ""
			.intern();

	final TaggedPropertiesDirectory owner;

	PrefixSuffixFilter(TaggedPropertiesDirectory owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(Path file) throws IOException {
		String fileName = file.getFileName().toString();
		if (!fileName.startsWith(owner.filePrefix)) {
			return false;
		}
		if (!fileName.endsWith(FILE_SUFFIX)) {
			return false;
		}
		return true;
	}

}
