/*
 * A web message for a tag assignment. It reads the target name, tags and hash from request
 * parameters and dispatches itself to a TagMessageListener through accept. Its name and parameter
 * names come from a string table built once at class load.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagMessage extends WebMsg {
	
	private static final String[] strings = { decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), };

	public TagMessage(RequestContext request, ResponseContext response) {
		super(request, response);
	}

	@Override
	public String getName() {
		return strings[4];
	}

	/**
	 * Formats the target name first and the tags second.
	 */
	@Override
	public String getParametersString() {
		return String.format(strings[0], getTargetName(), getTags());
	}
	
	/**
	 * Missing tags yield an empty string rather than null, so splitting never sees null.
	 */
	public String getTags() {
		return requestContext.getParameter(strings[1], "");
    }

    /**
     * Unlike the other getters, no default is given; TagNameValidator and isAuthorized both handle
     * a missing value.
     */
    public String getTargetName() {
        return requestContext.getParameter(strings[3]);
    }

	/**
	 * A missing hash yields null, which makes the handler's authorization check fail.
	 */
	public String getHash() {
		return requestContext.getParameter(strings[2], null);
	}

	@Override
	protected void accept(EventHandler handler) {
		((TagMessageListener) handler).onTagMessage(this);
	}

	  private static char[] toCharBuffer(String s) {
			char[] buffer = s.toCharArray();
			if (buffer.length < 2) buffer[0] = (char) (buffer[0] ^ 0x24);
			return buffer;
		}
		
		private static String decode(char[] s) {
			for (int i = 0; i < s.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 36;
					break;
				}
				s[i] = (char) (s[i] ^ key);
			}
			return new String(s).intern();
		}

}
