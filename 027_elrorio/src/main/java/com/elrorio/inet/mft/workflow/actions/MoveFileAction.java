package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {

	private static final String DESCRIPTION = xorDecode(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	private static final String[] strings = {
			xorDecode(toXorChars(""))
			, xorDecode(toXorChars(""))
	};
	private String file;
	private String destinationDirectory;

	/**
	 * Retrieves the collection of property descriptors that this component defines.
	 *
	 * @return the properties descriptors.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		 return DESCRIPTORS;
	}

	/**
	 *  Returns the component description.
	 *
	 *  @return the description String.
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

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

	/**
	 * Moves a file to another directory.
	 *
	 * @throws Exception if MoveFileAction fails during execution.
	 */
	@Override
	protected void execute() throws Exception {
		File source = new File(this.file);
		File dest = new File(this.destinationDirectory);
		FileUtils fileUtils = new FileUtils();
		fileUtils.movePath(source, dest);
		resultMessage = strings[1] + source.getAbsolutePath() + strings[0];
	}

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 67);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 35 : i%5 == 1 ? 36 : i%5 == 2 ? 40 : i%5 == 3 ? 30 : 67));
		return new String(in).intern();
	}

}
