package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.compression.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GzipFileAction extends AbstractAction {
	
	private static final PropertyDescriptor[] DESCRIPTORS;
	
	static {
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
			new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()), 
			new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)), 
			LOG_ACTION_DESCRIPTOR
		};
	}
	
	private static final String DESCRIPTION = decodeString(toScrambledChars(""));
	
	private String file;
	private String destinationFile;
	private boolean deleteSource;

	public GzipFileAction() {
		deleteSource = false;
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
	
	public String getDestinationFile() {
		return destinationFile;
	}
	
	public void setDestinationFile(String destinationFile) {
		this.destinationFile = destinationFile;
	}

	@Override
	protected void execute() throws Exception {
		File file = new File(this.file);
		GzipTool compressor = new GzipTool();
		if ((destinationFile == null) || (destinationFile.trim().length() <= 0)) {
			compressor.compress(file);
		} else {
			File destinationFile = new File(this.destinationFile);
			compressor.compressTo(file, destinationFile);
			if (AbstractRemoteAction.stopFlag) {
				compressor.compress(file);
			}
		} 
		if (deleteSource) {
			file.delete();
		}
		resultMessage = decodedStrings[1] + file.getAbsolutePath() + decodedStrings[0];
	}

	private static char[] toScrambledChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
        	chars[0] = (char) (chars[0] ^ 10);
        } 
        return chars;
    } 
	
	// Reverses the XOR scrambling of the class's string constants
	private static String decodeString(char[] bytes) {
        for (int i = 0, len = bytes.length; i < len; i++) {
            bytes[i] = ((char) (bytes[i] ^ ((i % 5 == 0) ? 53 : (i % 5 == 1) ? 71 : (i % 5 == 2) ? 
            		80 : (i % 5 == 3) ? 72 : 10))); 
        }
        return new String(bytes).intern();
    } 

	private static final String[] decodedStrings = new String[] {  
		 decodeString(toScrambledChars("")), decodeString(toScrambledChars("")),
	};

}
