package com.elrorio.util;

public interface Visitor<V extends Visitable> {
	public Object accept(V v) throws ReplyType;
}
