package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {

	private final static String DESCRIPTION;
	private final static PropertyDescriptor[] DESCRIPTORS;

	static {
		DESCRIPTION = decode(toChars(""));
		
		DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(decode(toChars("")), true, new FileField()),
			new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}

	private String file;
	private String destinationDirectory;

	public MoveFileAction() {
		super(decode(toChars("")));
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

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
		File left = new File(this.file);
		File right = new File(destinationDirectory);
		new LocalFileOps().move(left, right);
		resultMessage = decode(toChars("")) + left.getAbsolutePath() + decode(toChars(""));
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 119;
		}
		
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 66 : i % 5 == 1 ? 87 : i % 5 == 2 ? 64 : i % 5 == 3 ? 73 : 119;
		}
		return new String(chars).intern();
	}


}
