package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;

import java.io.File;

public class MoveRegexFileAction extends AbstractRegexFileAction {

	private final static String DESCRIPTION;

	static {
		DESCRIPTION = decode(toChars(""));
	}

	public MoveRegexFileAction() {
		super(decode(toChars("")));
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	protected void performAction(File[] files, File destination) throws Exception {
		new LocalFileOps().moveAll(files, destination);
		resultMessage = decode(toChars("")) + getFilePathes(files, decode(toChars(""))) + decode(toChars(""));
	}


	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 84;
		}

		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 24 : i % 5 == 1 ? 100 : i % 5 == 2 ? 77 : i % 5 == 3 ? 42 : 84;
		}
		return new String(chars).intern();
	}


}
