package com.elrorio.inet.mft.transport;

import com.elrorio.inet.secure.CommandHandler;

public interface ReplyCallback {
  
  /**
   * Replies with a message.
   * 
   * @param pMessage Reply message.
   * 
   */
  public void reply(String pMessage);
  
  /**
   * Set status code
   * 
   * @param pStatusCode Status code.
   * 
   */
  public void setStatus(int pStatusCode);
  
  /**
   * Send message to the end-user.
   * 
   * @param pMessage Reply message.
   * 
   */
  public void sendLine(String pMessage);

  /**
   * Set access denied error.
   * 
   * @param pError Error being encountered.
   * 
   */

  public void setDenied(CommandHandler pError);
}
