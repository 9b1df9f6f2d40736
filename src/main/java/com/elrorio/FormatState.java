package com.elrorio;

public interface FormatState {

  FormatState step(char ch, StringBuffer out);

  void setNext(FormatState next);

}
