package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Arrays;
import java.util.Comparator;

public class SortedFileFilter extends FileInfoFilter {

	private final Comparator comparator;

	public SortedFileFilter(Comparator comparator, FileInfoFilter next) {
		super(next);
		Assert.notNull(comparator);
		this.comparator = comparator;
	}

	public SortedFileFilter(FileInfoFilter next) {
		this(new FileInfoComparator(), next);
	}

	public SortedFileFilter(Comparator comparator) {
		this(comparator, null);
	}

	public SortedFileFilter() {
		this(new FileInfoComparator());
	}

	@Override
	protected FileInfo[] filterEntries(FileInfo[] files) {
		Arrays.sort(files, comparator);
		return files;
	}
}
