package com.elrorio.ftpapplet;

public class SessionValue {
	private static String value = null;
	private SessionValue(){
		
	}
	
	public static void setValue(String value){
		SessionValue.value = value;
	}
	
	public static String getValue(){
		return SessionValue.value;
	}
	
	public static void clear(){
		SessionValue.value = null;
	}
	 
}
