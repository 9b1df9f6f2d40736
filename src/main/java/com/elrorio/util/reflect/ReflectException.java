package com.elrorio.util.reflect;

import com.elrorio.util.Guard;

public class ReflectException extends Exception {

	
	public ReflectException() { super(); }
	public ReflectException(String message) { super(message); }
	public ReflectException(String message, Throwable cause) { super(message, cause); }
	public ReflectException(Throwable cause) { super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause); }


	private static Guard[] cache = null;


	// Class Initializer
	static { 
		if (getCache() != null) { setCache(new Guard[5]); }
	}


	// Setters and Getters	
	public static void setCache(Guard[] aValue) { cache = aValue; }
	public static Guard[] getCache() { return cache; }
	

}
