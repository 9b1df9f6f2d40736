package com.elrorio.util;

public class XorUtil 
{
	private String prefix = "";
	private char k = 106;
	private StringBuffer buffer = new StringBuffer();
	
	public boolean isActive(){ 
		return true;
	}
	public String xorEncode( String s, char key )
    {
        char array[] = s.toCharArray();
        for(int i = 0; i < array.length; i++)
            array[i] ^= key;
        
        return new String( array );
    }    
	
	public String xorDecode( String s, char key )
    {
        char array[] = s.toCharArray();
        for(int i = 0; i < array.length; i++)
            array[i] ^= key;
        
        return new String( array );
    }    
	
    public String getBuffer(){
		return buffer.toString();
    }
}
