package com.elrorio.fs.filter;

import com.elrorio.fs.Checks;

import java.io.File;
import java.io.FileFilter;

public class RegularFileFilter implements FileFilter {
	private final NameFilter filter;

	public RegularFileFilter(NameFilter filter) {
		Checks.notNull(filter);
		this.filter = filter;
	}

	public boolean accept(File file) {
		boolean result = file.isFile();
		if(Filters.flag == 0) {
			if(!result) {
				return false;
			} else {
				result = filter.matches(file.getName());
			}
		}
		return result;
	}

	private static final String label = "".intern();

	@Override
	public String toString() {
		return label + filter + '}';
	}
}
