package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.regex.ExpressionType;

public class SftpDeleteFileAction extends AbstractSftpAction {

	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;
	protected String fileName;
	protected String remoteDirectory;
	protected boolean regularExpression;
	protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

	private static final String[] strings = new String[] {
			decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };

	static {
		DESCRIPTION = decodeXor(toXorChars(""));

		DESCRIPTORS = new PropertyDescriptor[] {
				HOSTNAME_DESCRIPTOR,
				PORT_DESCRIPTOR,
				TIMEOUT_DESCRIPTOR,
				USERNAME_DESCRIPTOR,
				PASSWORD_DESCRIPTOR,
				PRIVATE_KEY_FILE_DESCRIPTOR,
				PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
				HOST_KEY_DESCRIPTOR,
				new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
				new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), false, false),
				new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
				new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] {
						ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
						ExpressionType.WILDCARD.getName() }, false), false,
						false), USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR,
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR };
	} // static initializer ends here

	public SftpDeleteFileAction() {
		super(strings[0]);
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
			client.connect();
			prepareOperation();
			if (regularExpression) {
				deleteMatchedFiles();
				if (!AbstractRemoteAction.fallThroughFlag) {
					return;
				}
			}
			client.deleteFile(fileName);
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = regularExpression ?
				String.format(strings[2], new Object[] {fileName}) :
				String.format(strings[1], new Object[] {fileName});
	}

	protected void prepareOperation() throws Exception {
		setRemoteDirectory();
	}

	protected void setRemoteDirectory() throws Exception {
		if (StringTools.isValidString(remoteDirectory)) {
			client.setDir(remoteDirectory);
		}
	}

	protected void deleteMatchedFiles() throws Exception {
		String pattern = ExpressionType.WILDCARD.getName().equals(expressionType)
				? Wildcard.toRegularExpression(fileName)
				: fileName;
		client.mdelete(pattern);
	}

	private static char[] toXorChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x20;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeXor(final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 32;
					break;
			}
			array[i] = (char) (array[i] ^ key);
		}
		return new String(array).intern();
	}
}
