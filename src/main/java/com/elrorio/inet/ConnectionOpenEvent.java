package com.elrorio.inet;

import com.elrorio.util.AbstractEventDispatcher;
import com.elrorio.util.Assert;
import com.elrorio.util.BindingHandler;
import com.elrorio.util.EventContext;

/**
 * Event carrying a session
 */
public class ConnectionOpenEvent extends AbstractEventDispatcher {

  /**
   * Connection
   */
  private final ActiveSession connection;

  
  /**
   * Constructor
   * @param component api component
   * @param connection connection
   */
  public ConnectionOpenEvent(EventContext component, ActiveSession connection) {

    super(component);
    Assert.notNull(connection);
    this.connection = connection;
  }


  /**
   * Returns connection
   * @return connection
   */
  public ActiveSession getConnection() {

    return connection;
  }
  
  
  /**
   * Dispatches event
   */
  public void fire() {
    
    dispatch();
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((ConnectionOpenListener)bindingHandler).handle(this);
  }
}
