package com.elrorio.inet;

import com.elrorio.util.BindingHandler;

/**
 * Represents task run event.
 */
public class TaskRunEvent extends AbstractStateEvent {
  
  /**
   * Task
   */
  private final AbstractTask task;


  /**
   * Constructor
   * @param session session
   * @param task task
   */
  public TaskRunEvent(ActiveSession session, AbstractTask task) {

    super(session);
    this.task = task;
  }
  
  
  /**
   * Returns task
   * @return task
   */
  public AbstractTask getTask() {

    return task;
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public void start() {

    super.start();
  }


  /**
   * Fires task
   * @return this object
   */
  public TaskRunEvent fireTask() {
    
    dispatch();
    checkStarted();

    return this;
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {
    
    ((TaskRunListener)bindingHandler).handle(this);
  }
}
