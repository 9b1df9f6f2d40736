package com.elrorio.inet;

import com.elrorio.util.AbstractEventDispatcher;
import com.elrorio.util.BindingHandler;
import com.elrorio.util.EventContext;

/**
 * Is used to notify listeners about connection close
 */
public class ConnectionCloseEvent extends AbstractEventDispatcher {

  /**
   * Constructor
   * @param component component 
   */
  public ConnectionCloseEvent(EventContext component) {

    super(component);
  }
  
  
  /**
   * Dispatches event
   */
  public void fire() {
    
    dispatch();
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((ConnectionCloseListener)bindingHandler).onClose(this);
  }
}
