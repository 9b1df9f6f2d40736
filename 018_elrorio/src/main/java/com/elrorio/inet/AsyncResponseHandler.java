package com.elrorio.inet;

import com.elrorio.MessageConnection;

public abstract interface AsyncResponseHandler
  extends MessageMarker
{
  public abstract void handle(PutRequest paramPutRequest, MessageConnection<IntArrayHolder> paramMessageConnection);
}
