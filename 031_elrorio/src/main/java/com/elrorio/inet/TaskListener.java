package com.elrorio.inet;

public abstract interface TaskListener
{
  public abstract void onResult(MessageDispatcher2 dispatcher, ChannelEndpoint endpoint);

  public abstract void onError(MessageDispatcher2 dispatcher, Throwable error);
}
