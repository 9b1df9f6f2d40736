package com.elrorio;

public class ArrayPlaceholderHandler implements FormatState {

  private final char openChar;
  private final char closeChar;
  private final Object[] args;
  private final StringBuffer buffer;

  private FormatState next;

  public ArrayPlaceholderHandler(char openChar, char closeChar, Object[] args) {
    this.openChar = openChar;
    this.closeChar = closeChar;
    this.args = args;
    this.buffer = new StringBuffer();
  }


  @Override
  public FormatState step(char ch, StringBuffer out) {
    if (ch == this.openChar && this.buffer.length() == 0) {
      out.append(ch);
      return this.next;
    }
    if (ch == this.closeChar) {
      out.append(lookupArg(this.buffer.toString()));
      this.buffer.setLength(0);
      return this.next;
    }
    this.buffer.append(ch);
    return this;
  }


  @Override
  public void setNext(FormatState next) {
    this.next = next;
  }


  protected String lookupArg(String index) {
    return this.args[Integer.parseInt(index)].toString();
  }

}
