package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpCreateDirectoryAction extends AbstractFtpAction {

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));

	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String remoteDirectory;

	private static final String[] encodedStrings = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))};

	public FtpCreateDirectoryAction() {
		super(encodedStrings[0]);
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.isValidString(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
	}

	@Override
	protected void execute() throws Exception {
		init();
		createRemoteDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void createRemoteDirectory() throws Exception {
		try {
			connect();
			client.makeDirRecursive(remoteDirectory);
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(encodedStrings[1], remoteDirectory);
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
			DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}
private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 101);
      }

      return chars;
   }

   private static String decodeXor(char[] chars) {
      int position;
      for(int index = chars.length; index > 0; chars[position] = (char)(chars[position] ^ (index % 5 != 0?(index % 5 != 1?(index % 5 != 2?(index % 5 != 3?101:'F'):'T'):28):85))) {
         --index;
         position = index;
      }

      return (new String(chars)).intern();
   }
}
