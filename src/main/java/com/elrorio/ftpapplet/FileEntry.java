package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.ImageIcon;

public class FileEntry implements Comparable {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_DIRECTORY = 2;

	private int type = FileEntry.TYPE_NONE;
	private java.lang.String name = "";
	private Long size;
	private Date modifiedDate;
	private int width = 0;
	private int height = 0;
	private ImageIcon icon;
	private boolean selected = true;

	public FileEntry(String name, int type, int width, int height) {
		this.type = type;
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public java.lang.String toString() {
		return name;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public int compareTo(final Object compare) {
		FileEntry fileEntry = (FileEntry) compare;
		return this.toString().compareToIgnoreCase(fileEntry.toString());
	}
}
