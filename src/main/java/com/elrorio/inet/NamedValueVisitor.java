package com.elrorio.inet;

public interface NamedValueVisitor extends ListenerMarker {

	public abstract void visitNamedValue(NamedValueMessage namedValue);

}
