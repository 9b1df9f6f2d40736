package com.elrorio.inet;

/**
 * Abstract task.
 */
public abstract class AbstractTask extends AbstractStateEvent {

  /**
   * Constructor
   * @param connection session
   */
  protected AbstractTask(ActiveSession connection) {
    
    super(connection);
  }
  
  
  /**
   * Marks task as started
   */
  @Override
  public void start() {
    
    super.start();
  }


  /**
   * Starts task
   */
  public void runTask() {
 
    dispatch();
    checkStarted();
  }
  
  
  /**
   * Returns task name.
   * @return task name
   */
  public abstract String getName();
  
  
  /**
   * Returns task parameters
   * @return task parameters
   */
  public abstract String getParametersString();
}
