package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Zipper;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipFileAction extends AbstractAction {

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String file;
	private String destination;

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
			new PropertyDescriptor(decode(toChars("")), false, new FileField()),
			new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
			LOG_ACTION_DESCRIPTOR
		};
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

	public void setDeleteSource(final boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public String getFile() {
		return file;
	}

	public void setFile(final String directory) {
		Assert.isValidString(directory);
		this.file = directory;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	@Override
	protected void execute() throws Exception {
		File directoryFile = new File(file);
		Zipper zipper = new Zipper();
		if (StringTools.isValidString(destination)) {
			File destinationFile = new File(destination);
			zipper.zip(directoryFile, destinationFile);
			if (AbstractRemoteAction.shortCircuitLoops) zipper.zip(directoryFile);
		} else {
			zipper.zip(directoryFile);
		}
		if (deleteSource) {
			directoryFile.delete();
		}
		resultMessage = s[1] + directoryFile.getAbsolutePath() + s[0];
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
