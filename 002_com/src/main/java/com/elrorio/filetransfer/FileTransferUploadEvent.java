package com.elrorio.filetransfer;

/**
 * This event kind is invoked when the file upload successfully completes.
 * 
 * @see FileTransferListener#upload(FileTransferUploadEvent)
 * 
 */

public class FileTransferUploadEvent extends FileTransferEvent {
	private String filename;
	private String path;
	private long size;
	private long time;
	
	/**
	 * Argument order is filename, path, size, time. Size is in bytes and time in milliseconds, as
	 * toString reports them.
	 */
	public FileTransferUploadEvent(Object source,
            String filename, String path, long size, long time) {
		super(source);
		this.filename = filename;
		this.path = path;
		this.size = size;
		this.time = time;
    }

	/**
	 * Returns a name of the recently uploaded file.
	 * 
	 *@return returns a String object containing name of the recently uploaded
	 *        file.
	 */
    public String getFilename() {
        return this.filename;
    }

	/**
	 * Returns destination file path.
	 * 
	 *@return returns a String object containing path to the destination file.
	 */
    public String getPath() {
        return this.path;
    }

	/**
	 * Returns size of the recently uploaded file.
	 * 
 	 *@return returns a long containing size of the recently uploaded file.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Returns a time which takes to upload the file.
	 * 
	 *@return returns time which takes to upload the file.
	 */
	public long getTime() {
        return time;
    }
	
	/**
	 * Dispatches event to the given <code>FileTransferListener</code>.
	 * 
	 *@param listener FileTransferListener to dispatch to.
	 */
	public void accept(FileTransferListener listener) {
		// A null listener is skipped without error.
		if (listener != null) {
			listener.upload(this);
		}
	}

	/**
	 * Example output: "Uploaded file a.txt ,1024 bytes in 250 ms. to remote directory path /in".
	 */
	public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("Uploaded file ");
        buf.append(this.filename);
		buf.append(" ,");
		buf.append(this.size);
		buf.append(" bytes in ");
		buf.append(this.time);
        buf.append(" ms. to remote ");
        buf.append("directory path ");
        buf.append(this.path);

        return buf.toString();
    }
}
