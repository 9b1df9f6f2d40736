package com.elrorio.ftpapplet;

/**
 * A text label with a flag.
 */
public class NamedFlag {

	private String text = null;
	private boolean flag = false;
		
	/**
	 * Constructs a flag with an associated text label.
	 */
	public NamedFlag(String label, boolean isFlagged) {
		text = label;
		flag = isFlagged;
	}
	
	/**
	 * Gets the text label for this flag.
	 * @returns The text label for this flag.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Gets the state of this flag, true if set, false if not.
	 * @returns A boolean value indicating the state of this flag.
	 */
	public boolean isFlagged() {
		return flag;
	}
		
} // End NamedFlag
