package com.elrorio.inet;

public interface MessageFilter {

	public abstract boolean accept(MessageVisitor messagevisitor);
}
