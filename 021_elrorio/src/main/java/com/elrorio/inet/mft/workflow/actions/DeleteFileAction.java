package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

/**
 * Delete file action works with a single file.
 */
public class DeleteFileAction extends AbstractAction
{
	private String file;

	private static final String DESCRIPTION;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[3];
		DESCRIPTION = decodeString(prepareChars(""));
		decoded[0] = decodeString(prepareChars(""));
		decoded[1] = decodeString(prepareChars(""));
		decoded[2] = decodeString(prepareChars(""));
		strings = decoded;
	}

	private static final PropertyDescriptor[] DESCRIPTORS;

	static
	{
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(decodeString(prepareChars("")), true, new FileField()),
			 LOG_ACTION_DESCRIPTOR };
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	 * Returns file name property, required.
	 * 
	 * @return file abstract pathname.
	 */
	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		Assert.isValidString(file);
		this.file = file;
	}

	@Override
	protected void execute() throws Exception
	{
		File toDelete = new File(file);
		if (!toDelete.delete())
		{
			throw new IOException(strings[2] + toDelete.getAbsolutePath());
		}

		resultMessage = strings[1] + toDelete.getAbsolutePath() + strings[0];
	}

	// ====================================================================================

	private static char[] prepareChars(String string) {
		char[] xorData = string.toCharArray();

		if(xorData.length < 2)
	    	xorData[0] ^= 'V';

		return xorData;
	}

	private static String decodeString(char[] xorData) {
		char[] chars = xorData;
		for( int count = 0, size = chars.length; count < size; count++ )
			chars[count] ^= (count%5>1?(count%5>2?(count%5>3?'V':'('):'-'):(count%5>0?'j':'a'));
		return new String(chars).intern();
	}
}
