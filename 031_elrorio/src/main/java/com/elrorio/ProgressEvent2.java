package com.elrorio;

import java.util.EventObject;

public class ProgressEvent2 extends EventObject {

  private double done = 0.0;
  private double total = 0.0;
  private TransferState transfer;
  
  public ProgressEvent2(Object source, double done, double total, TransferState transfer) {
    super(source);
    this.done = done;
    this.total = total;
    this.transfer = transfer;
  }

  public TransferState getTransfer() {
    return this.transfer;
  }

  public double getDone() {
    return done;
  }

  public double getTotal() {
    return total;
  }

  public double getPercent() {
    return total > 0 ? getDone() / getTotal() * 100.0d : -1.0d;
  }

 
}
