package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.inet.gateway.operation.agent.IncomingConnectionHandler;
import com.elrorio.inet.gateway.operation.agent.ListenerRegistration;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Checks;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

class AgentAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection>, IncomingConnectionHandler {

    private static final String logTag;

    static {
        // Decodes the packed message string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ key));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    final AgentConnectionAdapter adapter;

    private final AgentSession agent;
    private final TransportAddress address;
    private final Time timeout;

    private AgentSession activeAgent;
    private ListenerRegistration registration;

    AgentAsyncConnector(AgentConnectionAdapter adapter, AgentSession agent, TransportAddress address, Time timeout) {
        this.adapter = adapter;
        this.agent = agent;
        Checks.notNull(address);
        this.address = address;
        Checks.notNull(timeout);
        this.timeout = timeout;
    }

    @Override
    public TransportAddress boundAddress() {
        return registration != null ? registration.address : address;
    }

    @Override
    public void connectionAccepted(ListenerRegistration registerResponse, SyncRawConnection connection) {
        listener.onConnection(this, connection);
    }

    @Override
    protected void actualStart() throws Exception {
        activeAgent = agent != null ? agent
                                    : adapter.openSession();
        registration = activeAgent.listen(address, timeout, this);
    }

    @Override
    protected void actualStop() {
        try {
            activeAgent.stopListening(registration.id);
        } catch (Exception e) {
            adapter.logMessage(logTag, e);
        }
    }

}
