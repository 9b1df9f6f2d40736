package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class FtpDeleteFileAction extends AbstractFtpAction {

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));

	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String fileName;
	protected String remoteDirectory;
	protected boolean regularExpression;
	protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

	private static final String[] encodedStrings = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))};

	public FtpDeleteFileAction() {
		super(encodedStrings[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setRegularExpression(boolean regularExpression) {
		this.regularExpression = regularExpression;
	}

	public void setExpressionType(String expressionType) {
		Assert.notNull(expressionType);
		this.expressionType = expressionType;
	}

	@Override
	protected void execute() throws Exception {
		init();
		deleteRemoteFile();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void deleteRemoteFile() throws Exception {
		try {
			connect();
			prepareOperation();

			if (regularExpression) {
				deleteMatchedFiles();
				if (!fallThroughFlag) {
					return;
				}
			}
			client.deleteFile(fileName);
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = regularExpression
			? String.format(encodedStrings[2], fileName)
			: String.format(encodedStrings[1], fileName);
	}

	protected void deleteMatchedFiles() throws Exception {
		String fileRegExp = ExpressionType.WILDCARD.getName().equals(expressionType)
			? Wildcard.toRegularExpression(fileName)
			: fileName;

		client.mdelete(fileRegExp);
	}

	protected void prepareOperation() throws Exception {
		setRemoteDirectory();
	}

	protected void setRemoteDirectory() throws Exception {
		if (StringTools.isValidString(remoteDirectory)) {
			client.setDir(remoteDirectory);
		}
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
			new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), false, false),
			new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
			new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[]{
				ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
				ExpressionType.WILDCARD.getName()},
				false), false, false),
			DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}
private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 14);
      }

      return chars;
   }

   private static String decodeXor(char[] chars) {
      int position;
      for(int index = chars.length; index > 0; chars[position] = (char)(chars[position] ^ (index % 5 != 0?(index % 5 != 1?(index % 5 != 2?(index % 5 != 3?14:101):99):104):83))) {
         --index;
         position = index;
      }

      return (new String(chars)).intern();
   }
}
