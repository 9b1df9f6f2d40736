package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.Collection;

public class ServiceRequest implements Request<SearchRequestListener> {
	
	
	private final String name;
	private final String address;
	private final String extra;
	private final VisitableTarget target;
	private Collection<String> values;
	private static final String[] strings;
	static {
		strings = new String[5];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		strings[4] = decode(prepare(""));
	}
	
	public ServiceRequest(String name, String address, String information, VisitableTarget target) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(address);
		this.address = address;
		this.extra = information;
		Assert.notNull(target);
		this.target = target;
	}

	@Override
	public boolean accept(SearchRequestListener listener, EventContext context) throws RequestException {
		return listener.handle(this, context);
	}

	@Override
	public void onNotHandled() throws RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public VisitableTarget getTarget() {
		return target;
	}

	public Collection<String> getValues() {
		return values;
	}
	
	public void setValues(Collection<String> values) {
		Assert.notNull(values);
		this.values = values;
	}

	@Override
	public String toString() {
		int saved = RuntimeFlags.value;
		String result = strings[3] + name + '\'' + strings[4] + address + '\'' + strings[2] + 
				extra + '\'' + strings[0] + target + strings[1] + values + '}';
		if (saved != 0) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
		return result;
	}
	
	private static char[] prepare(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 30;
		}
		return chars;
	}
	
	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0  :
				chars[i] ^= 107;
				break;
			case 1  :
				chars[i] ^= 97;
				break;
			case 2  :
				chars[i] ^= 111;
				break;
			case 3  :
				chars[i] ^= 69;
				break;
			default :
				chars[i] ^= 30;
				break;
			}
		}
		return new String(chars).intern();
	}
}
