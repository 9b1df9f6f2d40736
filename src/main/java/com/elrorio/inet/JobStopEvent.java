package com.elrorio.inet;

import com.elrorio.util.BindingHandler;

/**
 * Job stop event carrying a task.
 */
public class JobStopEvent extends AbstractJobEvent {
  
  /**
   * Task
   */
  private final AbstractTask request;
  
  
  /**
   * Constructor
   * @param connection connection
   * @param request task
   */
  public JobStopEvent(ActiveSession connection, AbstractTask request) {

    super(connection);
    this.request = request;
  }
  

  /**
   * Returns task
   * @return task
   */
  public AbstractTask getRequest() {
    
    return request;
  }


  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((JobStopListener)bindingHandler).handle(this);
  }
}
