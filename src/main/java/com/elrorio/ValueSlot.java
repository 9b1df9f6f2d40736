package com.elrorio;

public interface ValueSlot<M> extends Writer2<M> {

	ReadWriter<M> getValue();

	void setValue(ReadWriter<M> transferValue);
}
