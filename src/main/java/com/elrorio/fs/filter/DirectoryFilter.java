package com.elrorio.fs.filter;

import com.elrorio.fs.Checks;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
	private final NameFilter filter;

	public DirectoryFilter(NameFilter filter) {
		Checks.notNull(filter);
		this.filter = filter;
	}

	public boolean accept(File file) {
		boolean result = file.isDirectory();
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
		String result = label + filter + '}';
		if(Checks.flag != 0) {
			int current = Filters.flag;
			Filters.flag = current + 1;
		}
		return result;
	}
}
