package com.elrorio;

public interface ParserState {
  public ParserState feed(char ch, StringBuffer buffer);
  public void setSuccessor(ParserState successor);
}
