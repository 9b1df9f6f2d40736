package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsDeleteFileAction extends AbstractFtpsAction {

	private static final String DESCRIPTION = xorToString(toXorChars(""));
	private static final String[] encodedStrings = new String[] {
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
    };
	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
	 new PropertyDescriptor(xorToString(toXorChars("")), true),
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 0xffff, 1)), 
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),	
	 new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),	
	 new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),	
	 new PropertyDescriptor(xorToString(toXorChars("")), true),	
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),	
	 new PropertyDescriptor(xorToString(toXorChars("")), false),	
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),	
	 new PropertyDescriptor(xorToString(toXorChars("")), true),
	 new PropertyDescriptor(xorToString(toXorChars("")), false),
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),	
	 new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),	
	 TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
	 LOG_ACTION_DESCRIPTOR
	};
	
	private String fileName;
	private boolean regularExpression = false;
	private String remoteDirectory;		
	
	public FtpsDeleteFileAction() {
		super(encodedStrings[0]);
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setRegularExpression(boolean regularExpression) {
		this.regularExpression = regularExpression;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	@Override
	protected void execute() throws Exception {
		Ftps ftps = createFtps();
		try {
			ftps.connect();

			issuePostLoginCommand(ftps);

			if (StringTools.isValidString(remoteDirectory))
				ftps.setDir(remoteDirectory);
			if (regularExpression) {
				ftps.mdelete(fileName);
				resultMessage = encodedStrings[4] + fileName + encodedStrings[2];
				if (!earlyExit) {
					return;
				}
			}
			ftps.deleteFile(fileName);
			resultMessage = encodedStrings[3] + fileName + encodedStrings[1];
		} finally {
			ftps.disconnect();
			IOTools.close(ftps.getDebugStream());
		}
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'F';
		}
		return chars;
	}
	
	// Decodes a string masked with a repeating five-character XOR key.
	private static String xorToString(char[] chars) {
        int i = 0;
		for (int length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ '<');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ '_');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ '\\');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ '\017');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'F');
					break;
			}						
		}
		return new String(chars).intern();
	}
}
