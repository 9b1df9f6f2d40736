package com.elrorio.inet.mft.subsystems.gui;

public interface TextElement {

	/**
	 * @param text text to insert
	 */
	public void insertText(String text);
}
