package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {


	private static final String DESCRIPTION = xorDecode(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};
	
	private static final String[] strings = {
			xorDecode(toXorChars(""))
			, xorDecode(toXorChars(""))
	};
	private String directory;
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

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	public String getDestinationDirectory() {
		return destinationDirectory;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	/**
	 * Moves directory from one directory to another.
	 *
	 * @throws Exception if MoveDirectoryAction fails during execution.
	 */
	@Override
	protected void execute() throws Exception {
		File source = new File(this.directory);
		File dest = new File(this.destinationDirectory);
		FileUtils fileUtils = new FileUtils();
		fileUtils.movePath(source, dest);
		resultMessage = strings[0] + source.getAbsolutePath() + strings[1];
	}

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 61);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 3 : i%5 == 1 ? 79 : i%5 == 2 ? 14 : i%5 == 3 ? 23 : 61));
		return new String(in).intern();
	}

}
