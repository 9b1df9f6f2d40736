package com.elrorio.inet;

public class FileEvent extends BaseEvent {

    private final String fileName;
    private final String relativeDir;
    private final String fullPath;
    private final int code;
    private static final String FORMAT = decodeString(decodeChars(""));

    public FileEvent(Object obj, String fileName, String relativeDir, String fullPath, int code) {
        super(obj);
        this.fileName = fileName;
        this.relativeDir = relativeDir;
        this.fullPath = fullPath;
        this.code = code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRelativeDir() {
        return relativeDir;
    }

    public String getFullPath() {
        return fullPath;
    }

    public long getCode() {
        return code;
    }

    @Override
    public void dispatch(MessageListener2 listener) {
    }
	
	@Override
	public String toString() {
    	
	    FileEvent obj = this;
	
	    return String.format(FORMAT, new Object[] { obj.fileName, obj.relativeDir, obj.fullPath, Integer.valueOf(obj.code) });
    
	}
    
	private static char[] decodeChars(String encodedString) {
		    char[] obj = encodedString.toCharArray();
		    int objLength = obj.length;
		
		    int key_index = 0;
		    
		    if (objLength < 2) {
		        obj[key_index] = (char) (obj[key_index] ^ 0x1d);	
		    }
		
		    return obj;
	}

	private static String decodeString(char[] encodedCharArray) {
	    char[] obj = encodedCharArray;
	
	    int objLength = obj.length;
	    int key_index = 0; 
	    
	    while(objLength > key_index) {
	        char c = obj[key_index];
	        int key_value;
	        
	        switch(key_index % 5) {
	        
	        	case 0 : key_value = 97; break;
	            case 1 : key_value = 80; break;
	            case 2 : key_value = 37; break;
	            case 3 : key_value = 72; break;	
	        	default : key_value = 29;
	        }
	        
	        obj[key_index] = (char) (c ^ key_value);
	        
	        key_index++;
	    }
	    
	    return (new String(obj)).intern();
	}
    
}
