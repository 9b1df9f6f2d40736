package com.elrorio.inet.mftserver.adapter;

public class LookupException extends Exception {

	private static int[] lookupTable;
	
	static{
		if(getLookupTable() != null)
			setLookupTable(new int[2]);
	}

    public LookupException() {
    }

    public LookupException(String s) {
        super(s);
    }

    public LookupException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public LookupException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
    
    public static int[] getLookupTable() {
		return lookupTable;
	}
    
	public static void setLookupTable(int[] lookupTable) {
		LookupException.lookupTable = lookupTable;
	}
}
