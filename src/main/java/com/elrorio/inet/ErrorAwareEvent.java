package com.elrorio.inet;

import com.elrorio.util.AbstractEventDispatcher;
import com.elrorio.util.Assert;
import com.elrorio.util.BindingHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

/**
 * Represents error aware event
 */
public class ErrorAwareEvent extends AbstractEventDispatcher {
  
  
  /**
   * Flag given at construction
   */
  public boolean flag;


  /**
   * Name
   */
  public final String name;
  
  /**
   * Source
   */
  public final String source;
  
  
  /**
   * Target
   */
  public final String target;
  
  
  /**
   * {@link InetException3} set on this event
   */
  public InetException3 error;


  /**
   * Constructor
   * @param context context 
   * @param name name
   * @param source source
   * @param target target
   * @param errorFlag flag
   */
  public ErrorAwareEvent(EventContext context,
                          String name,
                          String source,
                          String target,
                          boolean errorFlag) {

    super(context);
    Parameters.assertNotNull(name);
    this.name = name;
    this.source = source;
    Parameters.assertNotNull(target);
    this.target = target;
    this.flag = errorFlag;
  }


  /**
   * Returns true if event was processed, false otherwise
   * @return true if event was processed, false otherwise
   */
  @Override
  public boolean isStarted() {

    return super.isStarted();
  }


  /**
   * Marks event as processed
   */
  @Override
  public void start() {
    super.start();
  }


  /**
   * Sets error
   * @param error error
   */
  public void setError(InetException3 error) {

    Assert.notNull(error);
    this.error = error;
    start();
  }


  /**
   * Dispatches event and throws error, unless it's null
   * @throws InetException3 if error was set
   */
  public void throwError() throws InetException3 {

    dispatch();
    checkStarted();
    if (error != null) {
      throw error;
    }
  }

  @Override
  protected void accept(BindingHandler bindingHandler) {

    ((ErrorAwareListener)bindingHandler).handle(this);
  }
}
