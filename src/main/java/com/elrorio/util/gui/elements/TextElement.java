package com.elrorio.util.gui.elements;

/**
 * The TextElement interface represents the basic manipulation of a text
 * element that can be used to operator upon the contained text.
 */
public interface TextElement {

    /**
     * Insert the supplied text into this text element
     *
     * @param text The text to insert
     */
    public void insertText(String text);
}
