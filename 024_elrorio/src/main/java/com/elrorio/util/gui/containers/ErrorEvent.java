package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * @see com.elrorio.util.event.AbstractEvent
 */
public class ErrorEvent extends AbstractEvent {
  private final Throwable error;

  private final boolean showMessageBox;

  public ErrorEvent(EventContext context, Throwable error) {
    this(context, error, false);
  }

  public ErrorEvent(EventContext context, Throwable error, boolean showMessageBox) {
    super(context);
    Assert.notNull(error);
    this.error = error;
    this.showMessageBox = showMessageBox;
  }

  public Throwable getError() {
    return error;
  }

  public boolean isShowMessageBox() {
    return showMessageBox;
  }

  public void fire() {
    iterateHandlers();
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler)eventHandler).handle(this);
  }
  
  public static interface Handler extends EventHandler {
    void handle(ErrorEvent event);
  }

  public static int reportFlag;
}
