package com.elrorio.inet.ftp;

/**
 * Contains information relating to the rename event 
 * of a file on the remote FTP server.<br>
 * <br>
 *  It will only notify interested parties that have implemented the
 * FtpListener interface and have registered separately with the Ftp class via
 * addFtpListener().
 */
public class FtpRenameFileEvent extends FtpEvent {

	private String oldName;
	private String newName;
	private String path;
	
	/**
	 * Create new FtpRenameFileEvent event.<br>
	 * 
	 * @param source source Ftp object 
	 * @param oldName old name of the file
	 * @param newName new name for the file
	 * @param path current directory path
	 */
	public FtpRenameFileEvent(Object source, String oldName, String newName, String path) {
		super(source);
		
		this.oldName = oldName;
		this.newName = newName;
		this.path = path;
	}

	/**
	 * Allows the target FtpListener to accept the event.<br>
	 * 
	 * @param l the FtpListener handling this event
	 */
	public void accept(FtpListener l) {
		// A null listener is ignored.
		if(l != null) {
			l.renameFile(this);
		}
	}
	
	/**
	 * Returns current directory path.<br>
	 * 
	 * @return Current directory path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Get old name of the renamed file.<br>
	 * 
	 * @return Old name of the renamed file
	 */
	public String getOldName() {
		return oldName;
	}

	/**
	 * Get new name of the renamed file.
	 * @return New name of the renamed file
	 */
	public String getNewName() {
		return newName;
	}
	
	/**
	 * For example: "Renamed file a.txt to b.txt from remote directory path of /home". A null field
	 * prints as "null".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Renamed file ").append(oldName)
			.append(" to ").append(newName)
			.append(" from remote directory path of ").append(path);
		
		return buff.toString();
	}

}
