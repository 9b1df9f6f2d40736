package com.elrorio.inet;

import com.elrorio.util.AbstractEventDispatcher;

/**
 * Abstract state event
 */
public abstract class AbstractStateEvent extends AbstractEventDispatcher {

  static {
    if (isEnabled()) {
      setEnabled(true);
    }
  }
  
  
  /**
   * Constructor
   * @param connection connection
   */
  protected AbstractStateEvent(ActiveSession connection) {
    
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
   * Sets the flag
   * @param enable flag value
   */
  public static void setEnabled(boolean enable) {
    
    enabled = enable;
  }
  
  
  /**
   * Returns the flag
   * @return flag value
   */
  public static boolean isEnabled() {
    
    return enabled;
  }
  
  
  /**
   * Returns the negated flag
   * @return true if the flag is not set
   */
  public static boolean isDisabled() {
  
    return !(isEnabled());
  }
  
  
  /**
   * Flag
   */
  private static boolean enabled;
}
