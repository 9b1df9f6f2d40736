package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedRequest2 implements Request<NamedRequestHandler> {

  private final String name;

	private final int count;

	private final boolean enabled;

	public NamedRequest2(String name, int count, boolean enabled) {
		Assert.notNull(name);
    this.name = name;

		this.count = count;

		this.enabled = enabled;
	}

	public boolean accept(NamedRequestHandler h, EventContext c) throws RequestException {
    h.handle(this, c);

		return false;
  }

  public void onNotHandled() throws RequestException {
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
