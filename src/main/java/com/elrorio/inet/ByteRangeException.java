package com.elrorio.inet;

public class ByteRangeException extends InetException3 {
	private static final long serialVersionUID = -6807685908528581804L;

	public final long start;
	public final long end;           

	public ByteRangeException(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
