package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public final class GroupRequest implements Request<GroupRequestHandler> {

	
	private final String name;
	private Group group;
	private static final String[] strings;
	static {
		strings = new String[2];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
	}
	
	public GroupRequest(String name) {
		this.name = name;
	}
	
	public boolean accept(GroupRequestHandler handler, EventContext context) throws Request.RequestException {
		return handler.handleGroupRequest(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public Group getGroup() {
		return group;
	}
	
	public void setGroup(Group group) {
		Assert.notNull(group);
		this.group = group;
	}

	@Override
	public String toString() {
		return (strings[0] + name + '\'' + strings[1] + group + '}');
	}
	
	private static char[] prepare(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 42;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0  :
				chars[i] ^= 100;
				break;
			case 1  :
				chars[i] ^= 11;
				break;
			case 2  :
				chars[i] ^= 107;
				break;
			case 3  :
				chars[i] ^= 80;
				break;
			default :
				chars[i] ^= 42;
				break;
			}
		}
		return new String(chars).intern();
	}
}
