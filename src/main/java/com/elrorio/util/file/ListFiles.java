package com.elrorio.util.file;

import com.elrorio.util.FileTools;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

public class ListFiles extends UnaryFunction<File, Collection<File>> {

	private final FileFilter filter;
	public static boolean flag;

	public ListFiles(FileFilter filter) {
		this.filter = filter;
	}

	@Override
	public Collection<File> evaluate(File dir) {
		return FileTools.listFiles(dir, filter);
	}
}
