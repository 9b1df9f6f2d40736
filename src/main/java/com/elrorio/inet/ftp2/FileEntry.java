package com.elrorio.inet.ftp2;

import java.io.Serializable;

/**
 * Encapsulates a directory entry on an FTP server.
 */
public class FileEntry implements Serializable {
	public final static int TYPE_FILE = 0;    

	public final static int TYPE_DIRECTORY = 1;
		
	private String name;
	private long size;
	private String date;
	private String owner;
	private String permissions;
	private String group;
	private String linkText;
	private boolean directory, symlink;
	private String target;
	private int type = TYPE_FILE;
	private EntryParser parent;
	private String displayName;
	
	/**
	 * Constructs a new <code>FileEntry</code> with the specified parameters.
	 * 
	 * @param name file name
	 * @param size file size
	 * @param date modification date
	 * @param owner file owner
	 * @param permissions file permissions
	 * @param group file group
	 * @param linkText symbolic link text
	 * @param directory whether it is directory or not
	 * @param symlink whether it is symbolic link or not
	 * @param target symbolic link target
	 * @param type entry type
	 * @param format display name of the entry
	 */
	public FileEntry(String name, long size, String date, String owner,
		String permissions, String group, String linkText, boolean directory, 
		boolean symlink, String target, int type, String format) {
		
		this.name = name;
		this.size = size;
		this.date = date;
		this.owner = owner;
		this.permissions = permissions;
		this.group = group;
		this.linkText = linkText;
		this.directory = directory;
		this.symlink = symlink;
		this.target = target;
		this.type = type;
		this.displayName = format;
	}
	
	/**
	 * Creates a new <code>FileEntry</code> instance with the specified name.
	 * 
	 * @param name file name
	 */
	public FileEntry(String name) {
		this.name = name;
	}

	/**
	 * Creates a new <code>FileEntry</code> instance with the specified name,
	 * display name and parser.
	 * 
	 * @param name file name
	 * @param displayName display name
	 * @param parent entry parser
	 */
	public FileEntry(String name, String displayName, EntryParser parent) {
	        this(name);
		this.displayName = displayName;
		this.parent = parent;
	}

	/**
	 * Creates a new <code>FileEntry</code> instance with the specified name and
	 * parser.
	 * 
	 * @param name file name
	 * @param parent entry parser
	 */
	public FileEntry(String name, EntryParser parent) {
		this(name);
		this.parent = parent;
	}

	/**
	 * Set file name.
	 * 
	 * @param a_name file name
	 */
	public void setName(String a_name) {
		name = a_name;
	}

	/**
	 * Returns file name.
	 * 
	 * @return file name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set file size. Text that is not a number sets the size to 0.
	 * 
	 * @param a_size file size as text
	 */
	public void setSize(String a_size) {
		try {
			size = Long.parseLong(a_size);
		}
    catch (NumberFormatException nfe) {
      size = 0;
    }
	}
		
	/**
	 * Return file size.
	 * 
	 * @return file size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Set modification date.
	 * 
	 * @param a_date modification date
	 */
	public void setDate(String a_date) {
		date = a_date;
	}

	/**
	 * Return last modification date.
	 * 
	 * @return last modification date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Set file owner.
	 * 
	 * @param a_owner file owner
	 */
	public void setOwner(String a_owner) {
		owner = a_owner;
	}

	/**
	 * Return file owner.
	 * 
	 * @return file owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Set file permissions. The entry is marked as a directory if the text
	 * contains a <code>d</code> and as a symbolic link if it contains an
	 * <code>l</code>.
	 * 
	 * @param a_permissions file permissions
	 */
	public void setPermissions(String a_permissions) {
		if (a_permissions.indexOf('d') != -1) {
			directory = true;
		}
		if (a_permissions.indexOf('l') != -1) {
			symlink = true;
		}
		permissions = a_permissions;
	}

	/**
	 * Return file permissions.
	 * 
	 * @return file permissions
	 */
	public String getPermissions() {
		return permissions;
	}

	/**
	 * Return whether it is directory or not.
	 * 
	 * @return true if file is directory; false if it is file
	 */
	public boolean isDirectory() {
		return directory;
	}

	/**
	 * Set if it is directory or not.
	 * 
	 * @param a_directory true if it is a directory, false otherwise
	 */
	public void setDirectory(boolean a_directory) {
		directory = a_directory;
	}

	/**
	 * Return whether it is symlink or not.
	 * 
	 * @return true if file is symlink; false otherwise
	 */
	public boolean isSymlink() {
		return symlink;
	}

	/**
	 * Set symlink target.
	 * 
	 * @param a_target symlink target
	 */
	public void setTarget(String a_target) {
		target = new String(a_target);
	}

	/**
	 * Return symlink target.
	 * 
	 * @return symlink target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Set file group.
	 * 
	 * @param a_group file group
	 */
	public void setGroup(String a_group) {
		group = a_group;
	}

	/**
	 * Return file group.
	 * 
	 * @return file group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Set link text.
	 * 
	 * @param a_linkText link text
	 */
	public void setLinkText(String a_linkText) {
		linkText = a_linkText;
	}
	
	/**
	 * Return link text.
	 * 
	 * @return link text
	 */
	public String getLinkText() {
		return linkText;
	}

	/**
	 * Set entry type.
	 * 
	 * @param a_type entry type
	 */
	public void setType(int a_type) {
		type = a_type;
	}

	/**
	 * Return entry type.
	 * 
	 * @return entry type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Return string representation for the class.
	 * 
	 * @return string representation for the class
	 */
	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Returns <code>true</code> if the file is hidden; returns <code>false
         * </code> otherwise. Hidden files start with a <i>.</i>.
	 * 
	 * @return <code>true</code> if the file is hidden; <code>false</code>
         * otherwise
	 */
	public boolean isHidden() {
		if (getName().startsWith(".")) {
			return true;
		}
		return false;
	}

	/**
	 * Return the entry parser.
	 * 
	 * @return the entry parser
	 */
	public EntryParser getParent() {
		return parent;
	}
	
	/**
	 * Set display name.
	 * 
	 * @param a_displayName display name
	 */
	public void setDisplayName(String a_displayName) {
		displayName = a_displayName;
	}

	/**
	 * Return display name.
	 * 
	 * @return display name
	 */
	public String getDisplayName() {
		return displayName;
	}

}
