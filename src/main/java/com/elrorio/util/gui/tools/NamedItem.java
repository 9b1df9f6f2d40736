package com.elrorio.util.gui.tools;

/**
 * Item which has a label.
 */
public interface NamedItem {

    /**
     * Returns the label for this item.
     *
     * @return the label for this item.
     */
    String getLabel();
}
