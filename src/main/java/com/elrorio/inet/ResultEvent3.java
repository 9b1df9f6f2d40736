package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * <code>ResultEvent3</code> is an event whose handler supplies a <code>NamedEvent</code> result.
 * 
 * <p>The result is returned by <code>getResult()</code>.</p>
 */
public class ResultEvent3 extends AbstractHandledEvent {

  private NamedEvent result;


  public ResultEvent3(Session session) {
    super(session);
  }


  /**
   * Returns the result of this command.
   * 
   * @return  the result of this command
   */
  public NamedEvent getResult() {
    return result;
  }


  public void setResult(NamedEvent result) {
    Assert.notNull(result);
    this.result = result;
    setHandled();
  }


  public ResultEvent3 dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }


  @Override
  protected void accept(EventHandler on) {
    ((ActionHandler) on).handle(this);
  }

}
