package com.elrorio.filetransfer;

/**
 * Firred by the <code>FileTransfer</code> classes while a file is
 * being transferred.
 *
 * Provides information (the name of the file and the bytes transferred so far) to the listeners about 
 * the progress of a file transfer.
 */
public class FileTransferProgressEvent extends FileTransferEvent {
  /**
   * Cumulative bytes transferred so far, not the size of the last chunk.
   */
  private long bytes;
  /**
   * Size of the whole file. Nothing ties it to bytes, so 512 of 2048 gives 25 percent, and a
   * percentage needs a guard when it is zero.
   */
  private long totalBytes;
  private String filename;
  private String path;
  /**
   * Expected to be UPLOAD or DOWNLOAD.
   */
  private int mode;

  /**
   * Upload mode is uploading data to the server.
   */
  public static final int UPLOAD = 0;
  /**
   * Download mode is downloading data from the server.
   */
  public static final int DOWNLOAD = 1;

  /**
   * Default constructor for the <code>FileTransferEvent</code>
   *
   * @param source the object on which the event occured
   * @param filename the name of the file being transferred
   * @param path the absolute path of the file being transferred
   * @param mode the mode of transfer
   * @param bytes the number of bytes transferred so far
   * @param totalBytes the size of the file being transferred
   */
  public FileTransferProgressEvent(Object source, String filename, String path, int mode, long bytes, long totalBytes) {
    // Call the parent
    super(source);
    // Set the internal reference to the file name
    this.filename = filename;
    // Set the internal reference to the absolute path
    this.path = path;
    // Stored unchecked, so any int passes through to getMode.
    this.mode = mode;
    // Set the number of bytes transferred so far
    this.bytes = bytes;
    // Kept as given, even if smaller than bytes.
    this.totalBytes = totalBytes;
  }        // Constructor
  
  /**
   * Get the mode of the transfer operation.
   *
   * @return a value defining the mode (<code>UPLOAD</code> or <code>DOWNLOAD</code>).
   */
  public int getMode() {
	// Returns UPLOAD (0) or DOWNLOAD (1) when the constructor was given one of them.
	return mode;  
  }

  /**
   * Get the short name of the file being transferred.
   *
   * @return file name of transferred file
   */
  public String getFilename() {
    // Return the filename contained in this event
    return filename;
  }        // getFilename()

  /**
   * Get the absolute path and name of the file being transferred.
   *
   * @return absolute file name for transferred file
   */
  public String getAbsolutePath() {
    // Return the path of the file transferred
    return path;
  }        // getAbsolutePath()

  /**
   * Get the current transferred bytes.
   *
   * @return number of bytes transferred so far
   */
  public long getBytes() {
    // Return the number of bytes transferred so far
    return bytes;
  }        // getBytes()

  /**
   * Get the total amount of bytes in the file being transferred.
   *
   * @return total bytes
   */
  public long getTotalBytes() {
    // The same value for every event of one transfer, while getBytes grows.
    return this.totalBytes;
  }

  // Observer

  /**
   * Accept this event and notify the <code>FileTransferListener</code>
   * through <code>progress()</code>.
   *
   * @param l <code>FileTransferListener</code> to be notified of this event
   */
  public void accept(FileTransferListener l) {
    // Fire the event safely
    if (l != null)
      l.progress(this);
  }        // accept()

}        // FileTransferProgressEvent
