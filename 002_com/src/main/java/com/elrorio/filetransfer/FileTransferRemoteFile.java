package com.elrorio.filetransfer;

import java.util.Date;

/**
 * This is a class representing item of Enumerator collection list object
 * returned by directory list command.
 */

public class FileTransferRemoteFile {
	
	/**
	 * Fields are filled through the protected setters while a listing is built; only readable and
	 * writable have public setters.
	 */
	private String filename;
	private String linkTarget;
	private boolean directory;
	private boolean link;
	private long  filesize;
	/**
	 * Stays null until setFileDate is called; FileDateComparator treats two null dates as equal.
	 */
	private java.util.Date fileDate ;
	/**
	 * Both flags default to true, so an item whose setters are never called reports as readable
	 * and writable.
	 */
	private boolean readable = true;
	private boolean writable = true;
	
	/**
	 * Gets boolen property indicating whether item is directory.
	 * 
	 * @return <b>true</b> if this item is directory and hence has elements
	 *         contained within; <b>false</b> otherise.
	 */
	public boolean isDirectory() {
		return directory;
	}
	
	/**
	 * Gets item's filename.
	 * 
	 * @return <b>String</b> object containing item's filename.
	 */
	public String getFilename() {
		return filename;
	}
	
	/**
	 * Gets item's file size.
	 * 
	 * @return <b>long</b> containing item's file size.
	 */
	public long getFilesize() {
		return filesize;
	}
	
	/**
	 * Gets boolen property indicating whether item is symbolic link.
	 * 
	 * @return <b>true</b> if this item is symbolic link <i>UNIX Only</i>;<b>
	 *         false</b> otherise.
	 */
	public boolean isLink() {
		return link;
	}
	
	/**
	 * Gets item's link target name.
	 * 
	 * @return <b>String</b> object containing item's link target name.
	 */
	public String getLinkTarget() {
		return linkTarget;
	}
	
	/**
	 * Indicates whether file is hidden or not (begins with '.').
	 * 
	 * @return <b>true</b> if file is hidden; <b>false</b> otherise.
	 */
	public boolean isHidden() {
		// Needs filename to be set. Any leading dot counts, so "." and ".." report as hidden too.
		return filename.startsWith(".");
	}
	
	/**
	 * Gets value of indicator whether this remote file is readable.
	 * 
	 * @return true if file is readable, false otherwise.
	 */
	public boolean isReadable() {
		return readable;
	}
	
	/**
	 * Sets value of indicator whether this remote file is readable.
	 * 
	 * @param readable
	 *            flag indicating readable status.
	 */
	public void setReadable(boolean readable) {
		this.readable = readable;
	}
	
	/**
	 * Gets value of indicator whether this remote file is writable.
	 * 
	 * @return true if file is writable, false otherwise.
	 */
	public boolean isWritable() {
		return writable;
	}
	
	/**
	 * Sets value of indicator whether this remote file is writable.
	 * 
	 * @param writable
	 *            flag indicating writable status.
	 */
	public void setWritable(boolean writable) {
		this.writable = writable;
	}
	
	protected void setDirectory(boolean directory) {
		this.directory = directory;
	}
	
	protected void setFilename(String filename) {
		this.filename = filename;
	}
	
	protected void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	
	protected void setLink(boolean link) {
		this.link = link;
	}
	
	protected void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}
	
	protected void setFileDate( Date fileDate ){
		this.fileDate = fileDate;
	}
	
	public Date getFileDate(){
		return fileDate;
	}
}
