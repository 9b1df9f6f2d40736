package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileFilter;

class RegexFileFilter implements FileFilter {

	final AbstractFileTransferClient client;

	final String regex;

	RegexFileFilter(AbstractFileTransferClient client, String regex) {
		this.client = client;
		this.regex = regex;
	}

	@Override
	public boolean accept(File file) {
		return file.getName().matches(regex);
	}

}
