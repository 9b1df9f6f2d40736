/*
 * Accepts a directory entry only when its file name starts with the owning lister's prefix, which
 * is read on each call, and ends with the fixed suffix.
 */
package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixSuffixFileFilter implements DirectoryStream.Filter<Path> {

	private static final String suffix = "";

	final DirectoryFileLister lister;

	private PrefixSuffixFileFilter(DirectoryFileLister lister) {
		this.lister = lister;
	}

	@Override
	public boolean accept(Path entry) throws IOException {
		String name = entry.getFileName().toString();
		return name.startsWith(lister.prefix) && name.endsWith(suffix);
	}

}
