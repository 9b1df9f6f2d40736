package com.elrorio.inet.cookie;

public class TextNode extends Node
{
  private String text;

  public TextNode(Object source, String text)
  {
    super(source); this.text = text;
  }

  public String getText() { return this.text; }

  @Override
  public void accept(EventVisitor visitor)
  {
    if (visitor == null) return;
    visitor.visit(this);
  }
}
