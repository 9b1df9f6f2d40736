package com.elrorio.util.gui.tools;

import javax.swing.Icon;

/**
 * A factory that create icons depending upon a corresponding style
 */
public interface IconFactory {

    /**
     * The default style
     */
    public static final IconFactory DEFAULT = new DefaultIconFactory();

    /**
     * The alternate style
     */
    public static final IconFactory ALTERNATE = new AlternateIconFactory();

    /**
     * The blank style
     */
    public static final IconFactory BLANK = new BlankIconFactory();

    /**
     * returns the icon specified by given index
     * @param index the icon index 
     * @return Icon.
     */
    public Icon getIcon(int index);
}
