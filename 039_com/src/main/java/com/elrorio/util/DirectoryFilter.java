package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	
	public boolean accept(File pathName) {
		return pathName.isDirectory();
	}

}
