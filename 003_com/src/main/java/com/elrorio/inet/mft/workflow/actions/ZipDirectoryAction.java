package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Zipper;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipDirectoryAction extends AbstractAction {

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String directory;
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
				new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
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

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	@Override
	protected void execute() throws Exception {
		File directoryFile = new File(directory);
		Zipper zipper = new Zipper();
		if (StringTools.isValidString(destination)) {
			File destinationFile = new File(destination);
			zipper.zip(directoryFile, destinationFile);
			if (AbstractRemoteAction.shortCircuitLoops) zipper.zip(directoryFile);
		} else {
			zipper.zip(directoryFile);
		}
		deleteSource(directoryFile);
		resultMessage = s[0] + directoryFile.getAbsolutePath() + s[1];
	}

	private void deleteSource(File directoryFile) {
		if (!deleteSource) {
			return;
		}
		FileTools.delete(directoryFile, true);
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
