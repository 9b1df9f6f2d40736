package com.elrorio;

public class EmptyIntCursor implements IntCursor {

	public boolean hasMore() {
		return false;
	}

	public int nextInt() {
		throw new IllegalStateException();
	}

	public void rewind() {
	}

}
