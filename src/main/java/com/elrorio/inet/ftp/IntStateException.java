package com.elrorio.inet.ftp;

/**
 * Holds a shared int array, created with four elements when first loaded.
 */
public class IntStateException extends Exception {
	
	private static int[] values;
    
    public static void setValues(int[] values) {
    	IntStateException.values = values;
    }
    
    public static int[] getValues() {
    	return values;
    }
    
    static {  if (IntStateException.getValues() == null) { IntStateException.setValues(new int[4]) ; } }
}
