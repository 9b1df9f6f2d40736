package com.elrorio;

public class ArgumentSubstituter
    implements Node2 {

  private final char openDelimiter;
  private final char closeDelimiter;
  private final Object[] args;
  private final StringBuffer buffer;
  private Node2 next;

  public ArgumentSubstituter( char openDelimiter, char closeDelimiter, Object[] args ) {
    this.openDelimiter = openDelimiter;
    this.closeDelimiter = closeDelimiter;
    this.args = args;
    buffer = new StringBuffer();
  }

  @Override
  public Node2 append( char c, StringBuffer template ) {
    if ( (c == openDelimiter) && (buffer.length() == 0) ) {
      template.append(c);
      return next;
    }

    if ( c == closeDelimiter ) {
      template.append(lookupArg(buffer.toString()));
      buffer.setLength(0);
      return next;
    }

    buffer.append(c);
    return this;
  }

  @Override
  public void link( Node2 frame ) {
    next = frame;
  }

  protected String lookupArg( String key ) {
    return args[Integer.parseInt(key)].toString();
  }
}
