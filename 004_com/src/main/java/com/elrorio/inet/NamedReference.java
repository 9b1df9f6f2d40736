package com.elrorio.inet;

public class NamedReference extends TypedEvent {
    private String name;

    public NamedReference(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }
}
