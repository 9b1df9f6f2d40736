package com.elrorio.inet;

public class NamedNode extends TypedEvent
{

    private String name;

    public NamedNode(
          Object source,
          String name )
    {
        super( source );
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public void dispatch(
          Visitor visitor )
    {
        if( visitor != null )
        {
            visitor.visit( this );
        }
    }
}
