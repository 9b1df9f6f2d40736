package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * A class that represents a row entry in the list.
 * The class implements <code>Comparable</code> which allows objects to be sorted by label.
 */
public class ListItem implements Comparable {

    /** Indicates an entry that represents a folder. */
    public static final int TYPE_FOLDER = 0;

    /** Indicates an entry that represents a file. */
    public static final int TYPE_FILE = 1;

    /** Indicates an entry that represents a symbolic link. */
    public static final int TYPE_LINK = 2;

    /** the file type. */
    private int type = TYPE_FOLDER;

    /** The text label to display in the UI. */
    private String label = "";

    /** The size of the resource. */
    private Long size;

    /** The last modified Date of this resource */
    private Date modified;

    /** The sort order. */
    private int order = 0;

    /** the folder depth. */
    private int depth = 0;

    /** the optional image to display in the UI. */
    private ImageIcon icon;

    private boolean visible = true;

    /**
     * Creates a new instance of an item to display in the UI.
     * 
     * @param label
     *            the text label value for the UI
     * @param type
     *            the type
     * @param order
     *            the sort order
     * @param depth
     *            the folder depth
     */
    public ListItem( String label, int type, int order, int depth ) {
        this.type = type;
        this.label = label;
        this.order = order;
        this.depth = depth;
    }

    /**
     * Returns the {@code visible} value.
     * 
     * @return the {@code true} if this resource will appear
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * sets the hidden state.
     * 
     * @param visible
     *            <code>true</code> to show
     */
    public void setVisible( boolean visible ) {
        this.visible = visible;
    }

    /**
     * Assigns the label to display for the resource.
     * 
     * @param label
     *            the label value to assign
     */
    public void setLabel( String label ) {
        this.label = label;
    }

    /**
     * Returns the label to display for the resource.
     * 
     * @return the {@code label} value
     */
    public String getLabel() {
        return label;
    }

    /**
     * Assigns the resource type.
     * 
     * @param type
     *            the type to assign
     */
    public void setType( int type ) {
        this.type = type;
    }

    /**
     * Returns the type of the resource.
     * 
     * @return the {@code type} value
     */
    public int getType() {
        return type;
    }

    /**
     * Assigns the order of the resource.
     * 
     * @param order
     *            the sort order
     */
    public void setOrder( int order ) {
        this.order = order;
    }

    /**
     * Gets the order of the resource.
     * 
     * @return the order value
     */
    public int getOrder() {
        return order;
    }

    /**
     * Returns the folder depth.
     * 
     * @return the depth value
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Indicates what to display in the list.
     * 
     * @return a string representation of this instance
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns the {@code size} value. This may return {@code null}.
     * 
     * @return the size
     */
    public Long getSize() {
        return size;
    }

    /**
     * Assigns the {@code size} value.
     * 
     * @param size
     *            the new value
     */
    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Assigns the icon image for the UI.
     * 
     * @param icon
     *            the image instance
     */
    public void setIcon( ImageIcon icon ) {
        this.icon = icon;
    }

    /**
     * Returns the icon image for the UI.
     * 
     * @return the {@code ImageIcon} value
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Assigns the last modified date value.
     * 
     * @param modified the new value
     */
    public void setModified( Date modified ) {
        this.modified = modified;
    }

    /**
     * Returns the last modified date value.
     * 
     * @return the date value
     */
    public Date getModified() {
        return modified;
    }

    /**
     * Compares the labels of both entries, ignoring case.
     *
     * @param obj
     *            another instance
     */
    @Override
    public int compareTo( Object obj ) {
        int result = 0;
        ListItem other = (ListItem) obj;
        result = toString().compareToIgnoreCase( other.toString() );
        return result;
    }
}
