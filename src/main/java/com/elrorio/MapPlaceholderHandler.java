package com.elrorio;

import java.util.Map;

public class MapPlaceholderHandler implements FormatState {

  private final char openChar;
  private final char closeChar;
  private final Map<String, String> values;
  private final StringBuffer buffer;

  private FormatState next;

  public MapPlaceholderHandler(char openChar, char closeChar, Map<String, String> values) {
    this.openChar = openChar;
    this.closeChar = closeChar;
    this.values = values;
    this.buffer = new StringBuffer();
  }


  @Override
  public FormatState step(char ch, StringBuffer out) {
    if (ch == this.openChar && this.buffer.length() == 0) {
      out.append(ch);
      return this.next;
    }
    if (ch == this.closeChar) {
      out.append(lookupValue(this.buffer.toString()));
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


  protected String lookupValue(String key) {
    String value = this.values.get(key);
    return (value != null) ? value : key;
  }

}
