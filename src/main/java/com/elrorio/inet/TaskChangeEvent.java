package com.elrorio.inet;

import com.elrorio.util.BindingHandler;

/**
 * Task change event is thrown to notify about task change.
 */
public class TaskChangeEvent extends AbstractStateEvent {

  /**
   * Task
   */
  private AbstractTask task;

  
  /**
   * Constructor
   * @param session connection
   */
  public TaskChangeEvent(ActiveSession session) {
    
    super(session);
  }
  

  /**
   * Returns task
   * @return task
   */
  public AbstractTask getTask() {
  
    return task;
  }


  /**
   * Sets task
   * @param task task
   */
  public void setTask(AbstractTask task) {
  
    this.task = task;
    start();
  }
  
  
  /**
   * Fires task
   * @return this object
   */
  public TaskChangeEvent fireTask() {
    
    dispatch();
    checkStarted();
    
    return this;
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((TaskChangeListener)bindingHandler).handle(this);
  }
}
