package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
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

	private static final String[] strings;

	static {
        String[] decoded = new String[3];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        strings = decoded;
        
		DESCRIPTORS = new PropertyDescriptor[] {
				new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField())
				, new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField())
				, new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false))
				, TRIGGER_ERROR_MESSAGE_DESCRIPTOR
				, LOG_ACTION_DESCRIPTOR
		};
	}

	private String file;
	private String destinationDirectory;
	private boolean deleteSource = false;

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public boolean getDeleteSource() { return deleteSource; }

	public void setDeleteSource(boolean deleteSource) { this.deleteSource = deleteSource; }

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
		File sourceFile = new File(file);
		File destDir = new File(destinationDirectory);
		new ZipArchiver().unzip(sourceFile, destDir);
		if (deleteSource)
			sourceFile.delete();
		resultMessage = strings[2] + sourceFile.getAbsolutePath() + strings[1];
	}
	
	public UnzipFileAction() {
        super(strings[0]);
    }
	
	// First step of decoding an obfuscated string constant
	private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key and interns the result
    private static String xorToString(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int key;
            
            switch (i % 5) {
                case 0: key = 99; break;
                case 1: key = 77; break;
                case 2: key = 79; break;
                case 3: key = 103; break;
                default: key = 11; break;
            }
            input[i] ^= key;
        }

        return new String(input).intern();
    }
 
}
