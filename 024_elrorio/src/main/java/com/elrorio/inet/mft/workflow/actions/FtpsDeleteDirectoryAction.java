package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

	private static final String DESCRIPTION = xorToString(toXorChars(""));
	private static final String[] encodedStrings = new String[] {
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
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
	 new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),	
	 new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),	
	 TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
	 LOG_ACTION_DESCRIPTOR
	};

	private String remoteDirectory;	
	private boolean recursive = true;
	
	public FtpsDeleteDirectoryAction() {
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

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	@Override
	protected void execute() throws Exception {
		String work;
		
		Ftps ftps = createFtps();
		try {
			ftps.connect();

			issuePostLoginCommand(ftps);

			if (recursive) {
				ftps.deleteDir(remoteDirectory, recursive);
			}
			if (!recursive || earlyExit) {
				work = ftps.getDir();
				ftps.setDir(remoteDirectory);
				if (!hasContent(ftps.getDirListing())) {
					deleteDirectoryContents(ftps, work);
					if (earlyExit) {
						ftps.setDir(work);
						ftps.deleteDir(remoteDirectory, recursive);
					}
				} else {
					ftps.setDir(work);
					ftps.deleteDir(remoteDirectory, recursive);
				}
			}

			resultMessage = encodedStrings[2] + remoteDirectory + encodedStrings[1];
		} finally {
			ftps.disconnect();
			IOTools.close(ftps.getDebugStream());
		}	
	}

	private void deleteDirectoryContents(Ftps ftps, String work) throws Exception {
		Enumeration enumeration;
		FtpFile file;
		
		enumeration = ftps.getDirListing();
		while (enumeration.hasMoreElements()) {
			file = (FtpFile)(enumeration.nextElement());
			if (!file.isDirectory()) {
				ftps.deleteFile(file.getFilename());
			}
			if (earlyExit) {
				break;
			}
		}
		if (hasContent(ftps.getDirListing())) {
			ftps.setDir(work);
			ftps.deleteDir(remoteDirectory, recursive);
		}
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'o';
		}
		return chars;
	}
	
	// Decodes a string masked with a repeating five-character XOR key.
	private static String xorToString(char[] chars) {
        int i = 0;
		for (int length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ '8');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ '\f');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ ' ');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ '@');
					break;
				default:
					chars[i] = (char) (chars[i] ^ 'o');
					break;
			}						
		}
		return new String(chars).intern();
	}
}
