package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

final class RegularFileFilter implements FileFilter {
	
	public boolean accept(File pathName) {
		return pathName.isFile();
	}

}
