package com.elrorio.inet;

import java.util.EventObject;

/**
 * Used to notify listeners about data transfer 
 */
public class TransferEvent extends EventObject {
  
  
  /**
   * Upload transfer type
   */
  public static final int TYPE_UPLOAD = 0;
  
  
  /**
   * Download transfer type
   */
  public static final int TYPE_DOWNLOAD = 1;

  /**
   * Path of the transferred file
   */
  private String path;
  
  
  /**
   * Number of bytes transferred for this transfer
   */
  private long bytesTransferred;
  
  
  /**
   * Transfer status
   */
  private int status = TYPE_UPLOAD;
  
	
 /**
  * Constructor
  * @param source source
  * @param path path of the transferred file
  * @param bytesTransferred number of bytes transferred for this transfer
  * @param status transfer status
  * @throws IllegalArgumentException if source is null
  */
  public TransferEvent(Object source,
                       String path,
                       long bytesTransferred,
                       int status) {
  
    super(source);
    this.path = path;
    this.bytesTransferred = bytesTransferred;
    this.status = status;
  }


  /**
   * Path of the transferred file
   * @return path
   */
  public String getPath() {

    return path;
  }


  /**
  * Number of bytes transfered for this transfer
  * @return number of bytes transfered for this transfer
  */
  public long getBytesTransferred() {
  
    return bytesTransferred;
  }


  /**
   * Transfer status
   * @return status of transfer
   */
  public int getStatus() {

    return status;
  }
}
