package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;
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

    public static HttpConnection open(HttpServletRequest httpServletRequest) {
        HttpSession session = httpServletRequest.getSession(true);
        String pendingValue = OtpLoginTemplateModel.QrCode.getPendingValue();

        SessionParameter.LOCAL_ADDRESS.set(session, new TransportAddress(httpServletRequest.getLocalAddr(), httpServletRequest.getLocalPort()));
        SessionParameter.REMOTE_ADDRESS.set(session, new TransportAddress(httpServletRequest.getRemoteHost(), httpServletRequest.getRemotePort()));

        HttpConnection connection = new HttpConnection(session);
        if (pendingValue != null) {
            Parameters.setMarkers(new String[5]);
        }
        return connection;
    }

    private HttpConnection(HttpSession session) {
        Parameters.assertNotNull(session);

        this.session = session;
        creationTime = Timing.currentTimeMillis();
        closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return creationTime;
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
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }

        SessionParameter.cleanup(session);

        session.invalidate();
    }
}
