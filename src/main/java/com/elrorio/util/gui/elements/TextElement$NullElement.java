package com.elrorio.util.gui.elements;

/**
 * The NullElement class represents a default <code>TextElement</code>
 * implementation that performs no action. This may be used in place of
 * a <code>null</null> text element value and as such prevents and
 * trapping of <code>NullPointerExceptions </code> as a result of
 * attempting to manipulate text elements that may be <code>null</code>..
 */
public class TextElement$NullElement implements TextElement {

    /**
     *
     * @param text The text to insert
     */
    public void insertText(String text) {
        // Do nothing...
    } 
}
