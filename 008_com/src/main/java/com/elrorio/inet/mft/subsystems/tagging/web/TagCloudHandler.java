/*
 * Serves tag-cloud requests. handle binds this instance to WebParameterMessage on the connection,
 * and each such message then reaches onTagCloudRequest. That method joins the message's tag
 * parameter with DefaultTagSerializer and renders an internal resource view named from the result.
 * The string table is built once, at class load.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.event.AbstractEvent;

public class TagCloudHandler extends AbstractMessageHandler implements TagCloudListener {
    private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),  };

	public TagCloudHandler(VirtualFileStore store) {
		super(store);
	}

    /**
     * The message class is also stored under a connection attribute. onTagCloudRequest runs only
     * for messages delivered through this binding.
     */
    public void handle(SourceEvent e) {
       ConnectionContext context = e.getSource();
       context.setAttribute(strings[0], WebParameterMessage.class);
       context.bind(WebParameterMessage.class, this);
    }
    
    public void onTagCloudRequest(WebParameterMessage request) {
    	int counter = TagCloud.counter;
    	TagSerializer tagSerializer = new DefaultTagSerializer();
		// The single tag parameter is wrapped in a one-element array so the serializer's join
		// formats it. The joined text is appended to the string at index 2, and the whole string
		// goes through String.format with no arguments.
		String tagSummary = String.format(strings[2] + tagSerializer.join(new String[]{request.getTagParameter()}));
		new InternalResourceView(strings[1] + tagSummary).render(request.getRequest(), request.getResponse());
		request.setHandled();
		// When TagCloud.counter was nonzero at entry, the shared AbstractEvent.counter is
		// incremented by one.
		if (counter != 0){
			int eventCounter = AbstractEvent.counter;
			AbstractEvent.counter = ++eventCounter;
		}
    }
    
    private static char[] xorChars(String s) {
		char[] buffer = s.toCharArray();
		if (buffer.length < 2) buffer[0] = (char) (buffer[0] ^ 0x74);
		return buffer;
	}
	
	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, so positions 0,
	 * 5 and 10 share a key. The array passed in is overwritten, and the interned result is
	 * returned.
	 */
	private static String decodeString(char[] s) {
		for (int i = 0; i < s.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 116;
				break;
			}
			s[i] = (char) (s[i] ^ key);
		}
		return new String(s).intern();
	}


}
