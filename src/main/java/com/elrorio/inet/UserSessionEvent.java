package com.elrorio.inet;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.util.BindingHandler;

/**
 * User session event carrying a named user session.
 */
public class UserSessionEvent extends AbstractJobEvent {
  
  /**
   * Session name
   */
  public final String name;
  
  /**
   * Session
   */
  public final UserSession session;
  
  
  /**
   * Constructor
   * @param connection session
   * @param name session name
   * @param session session
   */
  public UserSessionEvent(ActiveSession connection,
                           String name,
                           UserSession session) {
    
    super(connection);
    this.name = name;
    this.session = session;
  }

  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((UserSessionListener)bindingHandler).handle(this);
  }
}
