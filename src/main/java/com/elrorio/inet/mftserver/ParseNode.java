package com.elrorio.inet.mftserver;

import java.io.Serializable;

public class ParseNode implements Serializable {
  private static final long serialVersionUID = 1L;
  public int kind;
  public String label;
  public int tag;
  public int flags;
  public int depth;
  public int index;
  public ParseNode parent;
  public ParseNode sibling;

  public Object copy() {
      return null;
  }

  public ParseNode() {}

  public ParseNode(int kind) {
      this(kind, null);
  }

  public ParseNode(int kind, String label) {
      this.kind = kind;
      this.label = label;
  }

  @Override
  public String toString() {
      return this.label;
  }

  public static ParseNode create(int type, String label) {
      switch (type) {
      }
      return new ParseNode(type, label);
  }

  public static ParseNode create(int type) {
      return create(type, null);
  }
}
