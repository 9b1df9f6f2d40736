package com.elrorio.inet;

public class IndexedStateException extends Exception {
	private static final long serialVersionUID = 2286428981505444607L;
	private static int[] indexes;
	static {
		if (getIndexes() != null) {
			setIndexes(new int[3]);
		}
	}

	public IndexedStateException() {
		super();
	}

	public IndexedStateException(String s) {
		super(s);
	}

	public IndexedStateException(String s, Throwable cause) {
		super(s, cause);
	}

	public IndexedStateException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}

	public static void setIndexes(int[] aa) {indexes=aa;}
	public static int[] getIndexes() {return indexes;}

}
