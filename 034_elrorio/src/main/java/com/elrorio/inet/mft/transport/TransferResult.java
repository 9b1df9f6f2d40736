package com.elrorio.inet.mft.transport;

import com.elrorio.inet.secure.CommandHandler;
import com.elrorio.util.event.EventContext;

/**
* 
* Command result.
*
*/
public interface TransferResult {
  
  /**
   * Gets command name.
   * 
   * @return Command name.
   * 
   */
  public String getName();
  
  /**
   * Gets success/failure code.
   * 
   * @return Success/failure code.
   * 
   */
  public int getCode();
  
  /**
   * Gets the path.
   * 
   * @return Path.
   * 
   */
  public String getPath();
  
  /**
   * Create command result event.
   * 
   * @param pContext Event context.
   * 
   * @return Command result event.
   * 
   */
  public CommandHandler createEvent(EventContext pContext);
}
