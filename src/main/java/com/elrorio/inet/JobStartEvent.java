package com.elrorio.inet;

import com.elrorio.util.BindingHandler;

/**
 * Job start event carrying a task.
 */
public class JobStartEvent extends AbstractJobEvent {
  
  /**
   * Task
   */
  private final AbstractTask request;

  
  /**
   * Constructor
   * @param connection connection
   * @param request task
   */
  public JobStartEvent(ActiveSession connection, AbstractTask request) {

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

    ((JobStartListener)bindingHandler).handle(this);
  }
}
