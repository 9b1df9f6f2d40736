package com.elrorio.util;

public class DetailedException extends RuntimeException {
  private final String text;

  public DetailedException(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
