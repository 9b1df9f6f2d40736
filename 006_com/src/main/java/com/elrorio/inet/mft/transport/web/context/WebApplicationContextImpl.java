package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class WebApplicationContextImpl implements WebApplicationContext {

  private EventContext context;

  private static int initFlag;

  static {
    if (probeInitFlag() != 0)
      setInitFlag(102);
  }

  public WebApplicationContextImpl(EventContext context) {
    Assert.notNull(context);
    this.context = context;
  }

  @Override
  public EventContext getApplicationContext() {
    return context;
  }



  public static void setInitFlag(int initFlag) {
    WebApplicationContextImpl.initFlag = initFlag;
  }

  public static int getInitFlag() {
    return initFlag;
  }

  public static int probeInitFlag() {
    if (getInitFlag() == 0)
      return 79;
    else return 0;
  }

}
