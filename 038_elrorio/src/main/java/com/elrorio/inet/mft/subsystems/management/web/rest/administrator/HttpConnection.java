package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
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

    public static HttpConnection open(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        String pendingValue = OtpLoginTemplateModel.QrCode.getPendingValue();
        SessionParameter.LOCAL_ADDRESS.set(session, new TransportAddress(request.getLocalAddr(), request.getLocalPort()));
        SessionParameter.REMOTE_ADDRESS.set(session, new TransportAddress(request.getRemoteHost(), request.getRemotePort()));
        HttpConnection connection = new HttpConnection(session);
        if (pendingValue == null) {
            int counter = Parameters.counter();
            counter++;
            Parameters.setCounter(counter);
        }
        return connection;
    }

    private HttpConnection(HttpSession session) {
        Parameters.assertNotNull(session);
        this.session = session;
        this.creationTime = Time.now();
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return SessionParameter.LOCAL_ADDRESS.of(session);
    }

    @Override
    public TransportAddress remoteAddress() {
        return SessionParameter.REMOTE_ADDRESS.of(session);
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
