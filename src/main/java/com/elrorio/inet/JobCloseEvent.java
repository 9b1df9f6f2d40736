package com.elrorio.inet;

import com.elrorio.util.BindingHandler;

/**
 * Represents job close event
 */
public class JobCloseEvent extends AbstractJobEvent {

  /**
   * Reason for session close
   */
  public final String reason;

  
  /**
   * Constructor
   * @param connection session
   * @param reason reason
   */
  public JobCloseEvent(ActiveSession connection, String reason) {
    
    super(connection);
    this.reason = reason;
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((JobCloseListener)bindingHandler).handle(this);
  }
}
