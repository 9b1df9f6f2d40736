package com.elrorio;

public interface LongCursor {
	
	public boolean hasMore();
	
	public long nextLong();
	
	public void rewind();
	
}
