package com.elrorio.inet;

public class NamedNode2
  extends TypedEvent
  {
    private String name;

    public NamedNode2 (Object source, String name)
      {
        super(source);
        this.name = name;
      }

    /**
      * @return value of name property
      */
    public String getName()
      {
        return name;
      }

    /**
      * Calls {@link Visitor#visit(NamedNode2)}.
      *
      * @param v visitor, ignored if null
      */
    @Override
    public void dispatch(Visitor v)
      {
        if (v != null)
          v.visit(this);
      }
}
