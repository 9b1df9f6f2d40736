package com.elrorio.inet;

import com.elrorio.util.AbstractEventDispatcher;

/**
 * Abstract job event
 */
public abstract class AbstractJobEvent extends AbstractEventDispatcher {

  /**
   * Constructor
   * @param connection connection
   */
  protected AbstractJobEvent(ActiveSession connection) {

    super(connection);
  }
  
  
  /**
   * Returns session
   * @return session
   */
  public ActiveSession getConnection() {

    return (ActiveSession)getContext();
  }
  
  
  /**
   * Fires event
   */
  public void fire() {
    
    dispatch();
  }
}
