package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.DeletionTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

/**
 * Delete files action works with directory content and removes all files or files selected by regular expression.
 */
public class DeleteFilesAction extends AbstractAction
{
	private static final String DESCRIPTION;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[2];
		DESCRIPTION = decodeString(prepareChars(""));
		decoded[0] = decodeString(prepareChars(""));
		decoded[1] = decodeString(prepareChars(""));
		strings = decoded;
	}

	private static final PropertyDescriptor[] DESCRIPTORS;

	static
	{
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeString(prepareChars("")), true, new DirectoryField()),
			new PropertyDescriptor(decodeString(prepareChars("")), false),
			new PropertyDescriptor(decodeString(prepareChars("")), true, new BooleanField(false)),
			new PropertyDescriptor(decodeString(prepareChars("")), true, new IntegerField(0, 0, 0xffff, 1)),
			new PropertyDescriptor(decodeString(prepareChars("")), true, new BooleanField(false)),
			new PropertyDescriptor(decodeString(prepareChars("")), true, new BooleanField(false)),
			LOG_ACTION_DESCRIPTOR
		};		
	}

	private String directory;

	/**
	 * Holds regular expression we use to match against file names to find which ones to delete.
	 */
	private String regularExpression;

	/**
	 * Is this deleting that will spread to other
	 * files recursive?
	 */
	private boolean recursive;

	/**
	 * Indicates if action should delete empty directories.
	 */
	private boolean deleteEmptyDirectories;

	/**
	 * Age threshold for deleting files, where 0 means no age filter is applied.
	 */
	private int deleteFilesOlderThan = 0;

	/**
	 * Is the directory a user directory(home directory)
	 */
	private boolean isUserDirectory = false;

	/**
	 * Sets indication if the action should delete empty directories.
	 * @param deleteEmptyDirectories the indication of how to work.
	 */
	public void setDeleteEmptyDirectories( boolean deleteEmptyDirectories )
	{
		this.deleteEmptyDirectories = deleteEmptyDirectories;
	}

	/**
	 * Returns if the action will delete empty directories or not.
	 * @return <CODE>boolean</CODE> that reflects empty directory setting.
	 */
	public boolean getDeleteEmptyDirectories( )
	{
		return this.deleteEmptyDirectories;
	}

	/**
	 * Sets the age threshold for deleting files, where 0 means no age filter is applied.
	 * @param deleteFilesOlderThan age threshold for deleting files, where 0 means no age filter is applied.
	 */
	public void setDeleteFilesOlderThan(int deleteFilesOlderThan)
	{
		this.deleteFilesOlderThan = deleteFilesOlderThan;
	}

	/**
	 * Returns the age threshold for deleting files, where 0 means no age filter is applied.
	 * @return age threshold for deleting files, where 0 means no age filter is applied
	 */
	public int getDeleteFilesOlderThan()
	{
		return deleteFilesOlderThan;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	public void setDirectory( String directory )
	{
		this.directory = directory;
	}

	public String getDirectory( )
	{
		return this.directory;
	}

	@Override
	public PropertyDescriptor [] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	public void setIsUserDirectory( boolean isUserDirectory )
	{
		this.isUserDirectory = isUserDirectory;
	}

	public boolean getIsUserDirectory( )
	{
		return this.isUserDirectory;
	}

	public void setRecursive( boolean recursive )
	{
		this.recursive = recursive;
	}

	public boolean getRecursive( )
	{
		return this.recursive;
	}

	public void setRegularExpression( String regularExpression )
	{
		this.regularExpression = regularExpression;
	}

	public String getRegularExpression( )
	{
		return this.regularExpression;
	}

	@Override
	public void execute() throws Exception
	{
		File directory = new File(this.directory);
		Regex expresssion = regularExpression.length() > 0 ? new Perl5RegexFactory().setCaseInsensetiveCompilation().create(regularExpression) : new PositiveRegex();

		DeletionTracker deletionTracker = new DeletionTracker();
		if( deleteFilesOlderThan > 0 )
		{
			deletionTracker.setAge( deleteFilesOlderThan );
			deletionTracker.setEnabled( true );
		}
		
		deleteFiles(directory, false, expresssion, deletionTracker);
		
		resultMessage = strings[1] + directory.getAbsolutePath() + strings[0];
	}
	
	private void deleteDirectory(File currentDirectory, boolean initializing, Regex expresssion, DeletionTracker deletionTracker ) throws Exception
	{
		if( this.recursive )
		{
			deleteFiles( currentDirectory, true, expresssion, deletionTracker );
		}

		if( this.deleteEmptyDirectories && currentDirectory.listFiles( ).length == 0 )
		{
			if( !this.isUserDirectory || initializing )
			{
				currentDirectory.delete( );
			}
		}
	}

	private void deleteFile( File file, Regex expresssion, DeletionTracker deletionTracker ) throws Exception
	{
		boolean deleted = false;
		if( expresssion.matches(file.getName()) )
		{
			deleted = file.delete( );
		}

		if( !deleted )
		{
			deletionTracker.processFile( file );
		}
	}

	private void deleteFiles(File currentDirectory, boolean initializing, Regex expresssion, DeletionTracker deletionTracker) throws Exception
	{
		for(File file: currentDirectory.listFiles())
		{
			if(file.isDirectory())
			{
				deleteDirectory(file, initializing, expresssion, deletionTracker);
			}
			else
			{
				deleteFile( file, expresssion, deletionTracker );
			}
		}
	}

	// ====================================================================================

	private static char[] prepareChars(String string) {
		char[] xorData = string.toCharArray();

		if(xorData.length < 2)
	    	xorData[0] ^= 'o';

		return xorData;
	}

	private static String decodeString(char[] xorData) {
		char[] chars = xorData;
		for( int count = 0, size = chars.length; count < size; count++ )
			chars[count] ^= (count%5>1?(count%5>2?(count%5>3?111:12):28):(count%5>0?41:84));
		return new String(chars).intern();
	}
}
