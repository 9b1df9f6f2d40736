package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpConnection implements Connection {

    private final HttpSession session;
    private final long creationTime;
    private final AtomicBoolean closed;

    public static HttpConnection open(HttpServletRequest servletRequest) {
        HttpSession session = servletRequest.getSession(true);
        String pending = OtpLoginTemplateModel.QrCode.getPending();
        SessionParameter.LOCAL_ADDRESS.set(session, new TransportAddress(servletRequest.getLocalAddr(), servletRequest.getLocalPort()));
        SessionParameter.REMOTE_ADDRESS.set(session, new TransportAddress(servletRequest.getRemoteHost(), servletRequest.getRemotePort()));
        HttpConnection connection = new HttpConnection(session);
        if (pending != null) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return connection;
    }

	private HttpConnection(HttpSession session) {
        Parameters.assertNotNull(session);
        this.session = session;
        this.creationTime = TimeUtil.now();
        this.closed = new AtomicBoolean(false);
    }

	@Override
	public long creationTime() {
		return this.creationTime;
	}

	@Override
	public TransportAddress localAddress() {
        return (TransportAddress) SessionParameter.LOCAL_ADDRESS.of(session);
	}

	@Override
	public TransportAddress remoteAddress() {
        return (TransportAddress) SessionParameter.REMOTE_ADDRESS.of(session);
	}

	@Override
	public Map<Object, Object> attributes() {
		return null;
	}

	@Override
	public boolean closed() {
		return this.closed.get();
	}

	@Override
	public void close() {
        if ( closed.getAndSet(true) ) {
            return;
        }

        SessionParameter.cleanup(session);
        session.invalidate();
	}
}
