package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Zipper;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class UnzipFileAction extends AbstractAction {
	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String file;
	private String destinationDirectory;
	private boolean deleteSource = false;

	private static final String[] s;

	static {
		String[] strings = new String[2];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		s = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), true, new FileField()),
				new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
				new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
				LOG_ACTION_DESCRIPTOR};
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public boolean getDeleteSource() {
		return deleteSource;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		Assert.isValidString(file);
		this.file = file;
	}

	public String getDestinationDirectory() {
		return destinationDirectory;
	}

	public void setDestinationDirectory(String directory) {
		Assert.isValidString(directory);
		destinationDirectory = directory;
	}

	@Override
	protected void execute() throws Exception {
		File sourceFile = new File(file);
		File destinationDirectoryFile = new File(destinationDirectory);
		Zipper zipper = new Zipper();
		zipper.unzip(sourceFile, destinationDirectoryFile);
		if (deleteSource) {
			sourceFile.delete();
		}
		resultMessage = s[0] + sourceFile.getAbsolutePath() + s[1];
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 10;
					break;
				default:
					mask = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
