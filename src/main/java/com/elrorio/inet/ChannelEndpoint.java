package com.elrorio.inet;

import java.net.InetSocketAddress;

public abstract		class	ChannelEndpoint<H extends Tagged>
{

				public final		int 			 	channelId;
				public 				InetSocketAddress 	localAddress;
				public 				InetSocketAddress 	remoteAddress;
	
				public static		int 				counter;
	
				public abstract 	void 				handle(H data);
	
	
				protected		 	ChannelEndpoint(int channelId)
				{
									this.channelId =	channelId;
				}
	
	
				    	@Override
	    			public 		String 				toString()
	    			{
	    						return strings[1] + channelId + strings[0] + localAddress + strings[2] + remoteAddress + '}';
	    			}	
	    			
	    			private 										static char[] xorChars(String input) {
													    char[] output = input.toCharArray();
													    if (output.length < 2) {
													        output[0] ^= 30;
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
													                key = 69;
													                break;
													            }
													            case 1: {
													                key = 42;
													                break;
													            }
													            case 2: {
													                key = 16;
													                break;
													            }
													            case 3: {
													                key = 20;
													                break;
													            }
													            default: {
													                key = 30;
													                break;
													            }
													        }
													        data[i] = (char) (data[i] ^ key);
													    }
													    return new String(data).intern();
													}
	    			
	    				private final	static	String[]		strings = {	decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))		};
	    			
	
}
