package com.elrorio;

public class Deadline {

  public static void sleepFor(long timeout) {
    new Deadline(timeout).await();
  }

  private final long timeout;
  private final long deadlineTime;
  private volatile boolean cancelled;
  private Thread waiter;

  public Deadline(long timeout) {
    Preconditions.checkGreater(timeout, 0L, decoderMessage);
    this.timeout = timeout;
    this.deadlineTime = Clock.now() + this.timeout;
  }

  public long getTimeout() {
    return timeout;
  }

  public long remaining() {
    return deadlineTime - Clock.now();
  }

  public boolean isExpired() {
    return Clock.now() > deadlineTime;
  }

  public void cancel() {
    cancelled = true;
    if (waiter != null) {
      waiter.interrupt();
    }
  }

  public synchronized void await() {
    boolean checkB = Checks.state != 0;
    waiter = Thread.currentThread();
    while (!isExpired() && !cancelled) {
      long remaining = remaining();
      try {
        Thread.sleep(remaining > 0 ? remaining : 0);
      } catch (InterruptedException ig) {
        // cancel() interrupts the sleep; the loop condition decides whether to keep waiting
      }

      if (checkB) {
        break;
      }
    }
  }
  
  private static final String decoderMessage;
  
  private static char[] toCharArray(String s) {
    char[] sourceArray = s.toCharArray(); if(sourceArray.length<2){sourceArray[0]^=0x67;} return sourceArray;
  }
  
  private static String decodeString(char[] sourceArray) {
		int length = sourceArray.length;
		for (int i=0;length>i;i++) sourceArray[i] ^= (i%5==0?40:i%5==1?108:i%5==2?97:i%5==3?35:103);
		return new String(sourceArray).intern();
	}
  
  
  static {
	  decoderMessage = decodeString(toCharArray(""));
  }
}
