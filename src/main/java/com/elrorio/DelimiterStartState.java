package com.elrorio;

public class DelimiterStartState implements FormatState {

  private final char delimiter;
  private FormatState next;

  public DelimiterStartState(char delimiter) {
    this.delimiter = delimiter;
  }


  @Override
  public FormatState step(char ch, StringBuffer out) {
    if (ch == this.delimiter) return this.next;
    out.append(ch);
    return this;
  }


  @Override
  public void setNext(FormatState next) {
    this.next = next;
  }

}
