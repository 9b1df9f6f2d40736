package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;

import java.io.File;

public class MoveRegexFileAction extends AbstractRegexFileAction {

	private static final String DESCRIPTION = xorDecode(toXorChars(""));

	private static final String[] strings = {
			xorDecode(toXorChars(""))
			, xorDecode(toXorChars(""))
			, xorDecode(toXorChars(""))
	};
	/**
	 *  Returns the component description.
	 *
	 *  @return the description String.
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Moves files from one directory to another.
	 *
	 * @param files  files to move.
	 * @param destinationDirectory  destination directory.
	 * @throws Exception if moving failed.
	 */
	@Override
	protected void performAction(File[] files, File destinationDirectory) throws Exception {
		FileUtils fileUtils = new FileUtils();
		fileUtils.movePaths(files, destinationDirectory);
		resultMessage = strings[1] + getFilePathes(files, strings[2]) + strings[0];
	}

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 12);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 4 : i%5 == 1 ? 41 : i%5 == 2 ? 1 : i%5 == 3 ? 90 : 12));
		return new String(in).intern();
	}

}
