package com.elrorio.inet.http;

import java.util.EventObject;

public class TransferEvent
  extends EventObject
{
  public static final int TYPE_SEND = 0;
  public static final int TYPE_RECEIVE = 1;
  private String name;
  private long byteCount;
  private int status = 0;
  
  public TransferEvent(Object source, String name, long byteCount, int status)
  {
    super(source);
    this.name = name;
    this.byteCount = byteCount;
    this.status = status;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public long getByteCount()
  {
    return this.byteCount;
  }
  
  public int getStatus()
  {
    return this.status;
  }
}
