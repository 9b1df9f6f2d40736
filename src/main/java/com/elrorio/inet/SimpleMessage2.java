package com.elrorio.inet;

public class SimpleMessage2 implements Visitable2<SimpleMessageVisitor> {

	@Override
	public void visit(SimpleMessageVisitor visitor) {
		visitor.visitSimpleMessage(this);
	}

}
