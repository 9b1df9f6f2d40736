package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));

	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String remoteDirectory;
	protected boolean recursive = true;
	protected boolean hasSubdirectories;

	private static final String[] encodedStrings = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))};

	public FtpDeleteDirectoryAction() {
		super(encodedStrings[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	protected void execute() throws Exception {
		init();
		deleteRemoteDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void deleteRemoteDirectory() throws Exception {
		try {
			connect();

			if (recursive) {
				deleteDirectoryRecursive();
				if (!fallThroughFlag) {
					return;
				}
			}
			deleteDirectoryNonRecursive();
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(encodedStrings[2], remoteDirectory);
	}

	protected void deleteDirectoryRecursive() throws Exception {
		client.deleteDir(remoteDirectory, true);
	}

	protected void deleteDirectoryNonRecursive() throws Exception {
		String currentDirectory = client.getDir();
		client.setDir(remoteDirectory);
		deleteDirectoryContents();

		if (!hasSubdirectories) {
			client.setDir(currentDirectory);
			client.deleteDir(remoteDirectory, false);
		}
	}

	protected void deleteDirectoryContents() throws Exception {
		boolean fallThrough = fallThroughFlag;
		Enumeration en = client.getDirListing();

		while (en.hasMoreElements()) {
			FtpFile ftpFile = (FtpFile) en.nextElement();
			String filename = ftpFile.getFilename();

			handleEntry: {
				if (!ftpFile.isDirectory()) {
					client.deleteFile(filename);
					if (!fallThrough) {
						break handleEntry;
					}
				}
				if (isContents(filename)) {
					hasSubdirectories = true;
				}
			}

			if (fallThrough) {
				break;
			}
		}
	}

	protected boolean isContents(String filename) {
		return !(filename.equals("") || filename.equals(encodedStrings[1]));
	}

	static {
		DESCRIPTORS = new PropertyDescriptor[]{
			HOSTNAME_DESCRIPTOR,
			PORT_DESCRIPTOR,
			TIMEOUT_DESCRIPTOR,
			USERNAME_DESCRIPTOR,
			PASSWORD_DESCRIPTOR,
			POSTLOGIN_COMMAND_DESCRIPTOR,
			PASSIVE_MODE_DESCRIPTOR,
			new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
			new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
			DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}
private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 19);
      }

      return chars;
   }

   private static String decodeXor(char[] chars) {
      int position;
      for(int index = chars.length; index > 0; chars[position] = (char)(chars[position] ^ (index % 5 != 0?(index % 5 != 1?(index % 5 != 2?(index % 5 != 3?19:61):114):96):112))) {
         --index;
         position = index;
      }

      return (new String(chars)).intern();
   }
}
