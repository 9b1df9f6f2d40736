package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Appends the supplied data to the addressed file.
 */
public class AppendFileAction extends AbstractAction {
	
	private static final String DESCRIPTION = xorDecode(toXorChars(""));
	
	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
		new PropertyDescriptor(xorDecode(toXorChars("")), true, new MemoField()),
		AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR, AbstractAction.LOG_ACTION_DESCRIPTOR };
	
	private String file;
	private String message;
	
	private static final String accessMode = xorDecode(toXorChars(""));
	
	/**
	 * Property descriptors
	 *
	 * @return An array of <code>PropertyDescriptor</code>s.
	 */

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	/**
	 * Execute the action.
	 *
	 * @exception Exception - 
	 *          can be thrown.
	 */

	@Override
	protected void execute() throws Exception {
		RandomAccessFile raf = new RandomAccessFile(new File(file), accessMode);
		try {
			raf.seek(raf.length());
			raf.write(message.getBytes());
			raf.write(LINE.getBytes());
		} finally {
			raf.close();
		}
	}
	
	private static final String LINE = System.getProperty(xorDecode(toXorChars("")));
	
	/**
	 * @param file the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Description.
	 *
	 * @return A description of the action.
	 */

	public String getDescription() {
		return DESCRIPTION;
	}
	
	// First step of decoding an encoded string constant.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 113;
		}
		return chars;
	}
	
	// Decodes the characters with a repeating five-value XOR key.
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i=0; i<length; i++) {
			switch (i%5) {
				case 0: chars[i]^=67; break;
				case 1: chars[i]^=37; break;
				case 2: chars[i]^=26; break;
				case 3: chars[i]^=120; break;
				default: chars[i]^=113;
			}
		}
		return new String(chars).intern();
	}

}
