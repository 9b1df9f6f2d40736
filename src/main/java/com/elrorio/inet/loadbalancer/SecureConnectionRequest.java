package com.elrorio.inet.loadbalancer;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import javax.net.ssl.SSLContext;

public class SecureConnectionRequest implements Request<ServerControlRequestHandler> {

    private final String name;
    private final String password;
    private final boolean enabled;
    private SSLContext sslContext;

    public SecureConnectionRequest(String name, String password, boolean enabled) {
        int status = ServerParametersRequest.status;
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(password);
        this.password = password;
        this.enabled = enabled;
        if (Message.enabled) ServerParametersRequest.status = ++status;
    }

    public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public SSLContext getSslContext() {
		return sslContext;
	}

	public void setSslContext(SSLContext context) {
		Assert.notNull(context);
		this.sslContext = context;
	}

	public boolean accept(ServerControlRequestHandler handler, EventContext context) throws RequestException {
		try {
			return handler.handle(this, context);
		} catch(Exception e) {
			throw new RequestException(this, e);
		}
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
}
