package com.elrorio;

public class IntArrayCursor implements IntCursor {
	protected final int[] values;
	protected final int start;
	protected final int length;
	protected int position;
	
	
	public IntArrayCursor(int[] values, int start, int length){
		this.values = values;
		this.start = start;
		this.length = length;
		this.position = this.start;
	}

	public IntArrayCursor(int[] values){
		this(values, 0, values.length);
	}

	public boolean hasMore() {
		return position < start + length;
	}

	public int nextInt() {
		return values[position++];
	}
	
	public void rewind() {
		position = start;
	}
}
