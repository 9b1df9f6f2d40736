package com.elrorio;

public class NullTransferState implements BufferSource {

	@Override
	public boolean isReady() {
		return false;
	}

	
	@Override
	public int size() {
		throw new IllegalStateException();
	}


	@Override
	public void reset() { }
}
