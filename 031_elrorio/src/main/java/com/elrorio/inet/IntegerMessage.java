package com.elrorio.inet;

import com.elrorio.MessageWriter;

public 		class	 IntegerMessage

			extends	DispatchableMessage<RequestHandler>
{

		  	public final int value;


		  	public 				IntegerMessage(int value)
		  	{
		      			this.value = value;
		  	}


		  		@Override
		  	public 				void 			handle(RequestHandler handler, MessageWriter<Message2> out)
		  	{
		      			handler.handle(this, out);
		    }

		
		  		@Override
		  	public 				String 			toString()
		  	{
		  				return	
		  				strings[0] + value + '}';
		   	}
	  
	  
		  		private 										static char[] xorChars(String input) {
		  													    char[] output = input.toCharArray();
		  													    if (output.length < 2) {
		  													        output[0] ^= 93;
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
		  													                key = 121;
		  													                break;
		  													            }
		  													            case 1: {
		  													                key = 68;
		  													                break;
		  													            }
		  													            case 2: {
		  													                key = 122;
		  													                break;
		  													            }
		  													            case 3: {
		  													                key = 124;
		  													                break;
		  													            }
		  													            default: {
		  													                key = 93;
		  													                break;
		  													            }
		  													        }
		  													        data[i] = (char) (data[i] ^ key);
		  													    }
		  													    return new String(data).intern();
		  													}
		  		private final static String[] strings = {									decodeString(xorChars(""))		};

}
