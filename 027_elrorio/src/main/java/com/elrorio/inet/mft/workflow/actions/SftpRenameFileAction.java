package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpRenameFileAction extends AbstractSshAction {

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;

	static {
		DESCRIPTION = xorDecode(toXorChars(""));
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars(""))
						, true, new IntegerField(22, 1, 65535, 1)),
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars(""))
						, false, new PasswordField()),
				new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
				new PropertyDescriptor(xorDecode(toXorChars("")),
						false, new PasswordField()),
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR};
	}

	private String remoteDirectory;

	private String remoteFile;

	private String destinationFile;

	private static final String[] strings;

	public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.isValidString(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(String remoteFile) {
		Assert.isValidString(remoteFile);
		this.remoteFile = remoteFile;
	}

	public String getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(String destinationFile) {
		Assert.isValidString(destinationFile);
		this.destinationFile = destinationFile;
	}

	@Override
	protected void execute() throws Exception {
		Sftp ftp = createSftp();

		try {
			ftp.connect();
			ftp.setDir(remoteDirectory);
			ftp.renameFile(remoteFile, destinationFile);
			resultMessage = strings[2] + remoteFile + strings[0] + remoteDirectory + strings[1];
		} finally {
			ftp.disconnect();
			IOTools.close(ftp.getDebugStream());
		}
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 'l');
		}

		return chars;
	}

	// XOR-decodes a string constant with a five-character key
	private static String xorDecode(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			char key;
			switch(i % 5) {
				case 0:
					key = 'N';
					break;
				case 1:
					key = 'c';
					break;
				case 2:
					key = 's';
					break;
				case 3:
					key = '=';
					break;
				default:
					key = 'l';
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}

	static {
		strings = new String[3];
		strings[0] = xorDecode(toXorChars(""));
		strings[1] = xorDecode(toXorChars(""));
		strings[2] = xorDecode(toXorChars(""));
	}
}
