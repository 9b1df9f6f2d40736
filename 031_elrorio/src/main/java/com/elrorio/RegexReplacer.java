package com.elrorio;

public class RegexReplacer extends Transform<String, String> {

  private String text;
  private String regex;
  
  public RegexReplacer(String text, String regex) {
    Preconditions2.checkNotNull(text);
    this.text = text;
    Preconditions2.checkNotNull(regex);
    this.regex = regex;
  }

  @Override
  public String apply(String value) {
    return text.replaceAll(regex, value);
  }

}
