/*
 * Callback contract: handle receives a HeadRequest plus a MessageConnection of IntArrayHolder.
 */
package com.elrorio.inet;

import com.elrorio.MessageConnection;

public abstract interface AsyncStreamHandler
  extends MessageMarker
{
  public abstract void handle(HeadRequest request, MessageConnection<IntArrayHolder> connection);
}
