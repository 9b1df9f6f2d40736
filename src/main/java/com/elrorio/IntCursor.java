package com.elrorio;

public interface IntCursor {
	
	public boolean hasMore();
	
	public int nextInt();
	
	public void rewind();
	
}
