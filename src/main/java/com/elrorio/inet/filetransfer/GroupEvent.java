package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class GroupEvent extends AbstractEvent {
  
  private final Group group;
  
  public GroupEvent(EventContext context, Group group) {
    super(context);
    Assert.notNull(group);
    this.group = group;
  }
  
  public Group getGroup() {
    return group;
  }
  
  @Override
  public void setHandled() {
    super.setHandled();
  }
  
  public GroupEvent fire() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }
  
  @Override
  protected void accept(EventHandler handler) {
    ((ListingEventHandler) handler).handle2(this);
  }
  
}
