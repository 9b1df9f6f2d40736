package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Class representing data for listings on FTP server.
 */
public class FtpListItem implements Comparable {
    /**
     * Constant specifying that the list item references a filesystem file.
     */
	public static final int TYPE_FILE = 0;

    /**
     * Constant specifying that the list item references a filesystem directory.
     */
	public static final int TYPE_DIRECTORY = 1;

    /**
     * Constant specifying that the list item references a filesystem link.
     */
	public static final int TYPE_LINK = 2;

    private int type = TYPE_FILE;
    private String name = "";
    private Long size;
    private Date modified;
    private int indent = 0;
    private int level = 0;
    private ImageIcon icon;
    private boolean enabled = true;

    /**
     * Constructor for instantiating new <code>FtpListItem</code> instances.
     *
     * @param name file name
     * @param type list item type - one of TYPE_* constants
     * @param indent list indent
     * @param level directory level
     */
	public FtpListItem(String name, int type, int indent, int level) {
		this.type = type;
		this.name = name;
		this.indent = indent;
		this.level = level;
	}

    /**
     * Returns true if the list item is enabled.
     *
     * @return true if the list item is enabled
     */
	public boolean isEnabled() {
		return enabled;
	}

    /**
     * Sets if List Item is active.
     *
     * @param enabled true if list item is enabled
     */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    /**
     * Sets list item name.
     *
     * @param name filesystem entry name
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * Returns list item name.
     *
     * @return list item name
     */
	public String getName() {
		return name;
	}

    /**
     * Sets list item type.
     *
     * @param type list item type
     */
	public void setType(int type) {
		this.type = type;
	}

    /**
     * Returns list item type.
     *
     * @return list item type
     */
	public int getType() {
		return type;
	}

    /**
     * Sets list item indent.
     *
     * @param indent list item indent
     */
	public void setIndent(int indent) {
		this.indent = indent;
	}

    /**
     * Returns list item indent.
     *
     * @return list item indent
     */
	public int getIndent() {
		return indent;
	}

    /**
     * Returns list item directory level.
     *
     * @return directory level
     */
	public int getLevel() {
		return level;
	}

    /**
     * Returns list item representation as a string.
     *
     * @return list item as string
     */
	public String toString() {
		return name;
	}

    /**
     * Returns list item size.
     *
     * @return list item size
     */
    public Long getSize() { return size;  }

    /**
     * Sets list item size.
     *
     * @param size entry size
     */
    public void setSize(Long size) { this.size = size; }

    /**
     * Sets list item icon.
     *
     * @param icon entry icon
     */
    public void setIcon(ImageIcon icon) { this.icon = icon; }

    /**
     * Returns list item icon.
     *
     * @return entry icon
     */
    public ImageIcon getIcon() { return icon; }

    /**
     * Sets list item modified date.
     *
     * @param modified date
     */
    public void setModified(Date modified) { this.modified = modified; }

    /**
     * Returns list item modified date.
     *
     * @return modified date
     */
    public Date getModified() { return modified; }

    /**
     * Comparator for list items, comparing their names ignoring case.
     *
     * @param o another list item to compare with
     * @return a negative integer, zero or a positive integer as <code>this</code> instance
     *          is less than, equal to, or greater than the specified object.
     */
	public int compareTo(Object o) {
		FtpListItem x = (FtpListItem)o;

		return toString().compareToIgnoreCase(x.toString());
	}
}
