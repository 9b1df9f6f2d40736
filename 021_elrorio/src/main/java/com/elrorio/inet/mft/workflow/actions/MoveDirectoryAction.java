package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {

	private String directory;
	private String destinationDirectory;
	
	private static final String[] messages = new String[] { decode(toKeyedChars("")), decode(toKeyedChars("")) };
	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;
	
	static {
		DESCRIPTION = decode(toKeyedChars(""));
		DESCRIPTORS = new PropertyDescriptor[] { 
				new PropertyDescriptor(decode(toKeyedChars("")), true, new DirectoryField()), 
				new PropertyDescriptor(decode(toKeyedChars("")), true, new DirectoryField()), 
				LOG_ACTION_DESCRIPTOR, 
		};
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	public String getDestinationDirectory() {
		return destinationDirectory;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	@Override
	protected void execute() throws Exception {
		File f = new File(directory);
		File destination = new File(destinationDirectory);
		
		DeletionTracker tracker = new DeletionTracker();
		tracker.move(f, destination);

		resultMessage = messages[0] + f.getAbsolutePath() + messages[1];
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x16;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
