package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtil;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {
	
	private static final PropertyDescriptor[] DESCRIPTORS;
	
	static {
		DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
			new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
			LOG_ACTION_DESCRIPTOR
		};
	}
	
	private static final String DESCRIPTION = decodeString(toScrambledChars(""));
	
	private String directory;
	private String destinationDirectory;
	
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}
	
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
		File directory = new File(this.directory);
		File destinationDirectory = new File(this.destinationDirectory);
		new FileUtil().moveFile(directory, destinationDirectory);
		resultMessage = decodedStrings[0] + directory.getAbsolutePath() + decodedStrings[1];
	}
	
	private static char[] toScrambledChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
        	chars[0] = (char) (chars[0] ^ 96);
        } 
        return chars;
    } 
	
	// Reverses the XOR scrambling of the class's string constants
	private static String decodeString(char[] bytes) {
        for (int i = 0, len = bytes.length; i < len; i++) {
            bytes[i] = ((char) (bytes[i] ^ ((i % 5 == 0) ? 2 : (i % 5 == 1) ? 58 : (i % 5 == 2) 
            		? 117 : (i % 5 == 3) ? 96 : 96))); 
        }
        return new String(bytes).intern();
    } 

	private static final String[] decodedStrings = new String[] {  
			 decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
	};
	
}
