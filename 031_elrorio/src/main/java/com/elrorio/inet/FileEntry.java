package com.elrorio.inet;

public class 	FileEntry extends BaseEvent
{
		
			private final		String			name;
			private final		String			path;
			private final		String			contentType;
			private final		long			size;
		 	private final		long			modifiedTime;
	
			public			FileEntry(Object source, String name, String path, String contentType, long size, long lastModified)
		    {
					super(source);
				    this.name =				name;
		    		this.path =				path;
		    		this.contentType =		contentType;
     				this.size =				size;
     				this.modifiedTime =		lastModified;
		    }
	
			public			String	getName()			{  	return	name;	}
			public	 		String	getPath()			{  	return	path;	}
			public			String	getContentType()	{  	return	contentType;	}
		    public			long	getSize()			{  	return	size;	}
		    public			long	getModifiedTime()	{  	return	modifiedTime;	}
		    
		    
		    @Override
		    public	 		void	dispatch(MessageListener2 listener)
		    {
		    				if (listener != null)
						        listener.handleProgressEvent(this);
		    }
	
			    @Override
			    public 		String	toString()
			    {
			    			return strings[1] + name + strings[3] + size + strings[0] + modifiedTime + strings[2] + path;
			    }
	
	
				    private 											static char[] xorChars(String input) {
										    char[] output = input.toCharArray();
										    if (output.length < 2) {
										        output[0] ^= 83;
										    }
										    return output;
										}

				    // XOR-decodes a string constant with a repeating five-value key
				    private											static String decodeString(char[] encoded) {
										    char[] data = encoded;
										    for (int i = 0, length = data.length; i < length; i++) {
										        final char key;
										        switch (i % 5) {
										            case 0: {
										                key = 124;
										                break;
										            }
										            case 1: {
										                key = 122;
										                break;
										            }
										            case 2: {
										                key = 106;
										                break;
										            }
										            case 3: {
										                key = 66;
										                break;
										            }
										            default: {
										                key = 83;
										                break;
										            }
										        }
										        data[i] = (char) (data[i] ^ key);
										    }
										    return new String(data).intern();
										}
			
				    private final static String[] strings = {									decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))		};
	}
