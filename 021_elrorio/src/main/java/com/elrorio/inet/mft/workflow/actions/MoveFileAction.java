package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {

	private String file;
	private String destinationDirectory;
	
	private static final String[] messages = new String[] { decode(toKeyedChars("")), decode(toKeyedChars("")) };
	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;
	
	static {
		DESCRIPTION = decode(toKeyedChars(""));
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decode(toKeyedChars("")), true, new FileField()), 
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

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	@Override
	protected void execute() throws Exception {
		File f = new File(file);
		File destination = new File(destinationDirectory);
		
		DeletionTracker tracker = new DeletionTracker();
		tracker.move(f, destination);

		resultMessage = messages[1] + f.getAbsolutePath() + messages[0];
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0xc;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
