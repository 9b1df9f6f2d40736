package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Set;

public class SubviewsRequest extends AbstractRequest {
  
  private final Set<PhoneAuthenticationSubview> subviews = CollectionTools.newLinkedSet();
  
  public SubviewsRequest(EventContext context) {
    super(context);
  }
  
  public PhoneAuthenticationSubview[] getSubviews() {
    return subviews.toArray(new PhoneAuthenticationSubview[subviews.size()]);
  }
  
  public void addSubview(PhoneAuthenticationSubview subview) {
    Assert.notNull(subview);
    subviews.add(subview);
  }
  
  public SubviewsRequest fire() {
    iterateHandlers();
    return this;
  }
  
  @Override
  protected void accept(EventHandler handler) {
    ((SubviewsRequestHandler) handler).onEvent(this);
  }
  
}
