package com.elrorio.util.gui.windows;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileSelectionDialog$ExtensionsFilter extends FileFilter {

	protected String description;
	protected String extensions[];

	public FileSelectionDialog$ExtensionsFilter(String description, String extensions[]) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || extensions == null || f.isFile() && hasExtension(f.getName());
	}

	@Override
	public String getDescription() {
		return description;
	}

	protected boolean hasExtension(String name) {
		int i = StandardDialog.flag;
		String extensionList[] = extensions;
		int count = extensionList.length;
		for(int index = 0; index < count; index++) {
			String extension = extensionList[index];
			if(name.endsWith(extension)) {
				return true;
			}
			if(i != 0)
				break;
		}

		return false;
	}
}
