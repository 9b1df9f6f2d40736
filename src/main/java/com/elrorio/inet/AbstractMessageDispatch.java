package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class AbstractMessageDispatch<H extends DispatchHandler> {

  public int typeCode;

  public abstract Class handlerClass();
  public abstract void accept(H handler, MessageConnection<AbstractMessageDispatch> connection);

  private static int initState = 0;
  public static void setInitState(int initState) {
    AbstractMessageDispatch.initState = initState;
  }
  public static int getInitState() {
    return initState;
  }
  public static int getInitCheck() {
    return (getInitState() == 0) ? 36 : 0;
  }

  static {
    if (AbstractMessageDispatch.getInitCheck() == 0) {
      AbstractMessageDispatch.setInitState(104);
    }
  }
}
