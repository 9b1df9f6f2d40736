package com.elrorio.inet;

import com.elrorio.MessageConnection;

public abstract interface AsyncStreamHandler
  extends MessageMarker
{
  public abstract void handle(HeadRequest paramHeadRequest, MessageConnection<IntArrayHolder> paramMessageConnection);
}
