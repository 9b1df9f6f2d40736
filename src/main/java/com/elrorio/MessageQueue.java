package com.elrorio;

import java.util.Enumeration;
import java.util.Vector;

public class MessageQueue {

  private Vector items = new Vector();

  public synchronized void enqueue(Object item) {
    this.items.addElement(item);
    notify();
  }

  public synchronized Object dequeue() {
    if (this.items.size() == 0) return null;
    Object first = this.items.firstElement();
    this.items.removeElementAt(0);
    return first;
  }

  public synchronized Enumeration drainAll() {
    Vector copy = (Vector) this.items.clone();
    this.items.removeAllElements();
    return copy.elements();
  }
}
