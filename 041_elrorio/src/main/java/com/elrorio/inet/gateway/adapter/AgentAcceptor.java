package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.AgentSession;
import com.elrorio.inet.gateway.operation.agent.AgentBinding;
import com.elrorio.inet.gateway.operation.agent.ConnectionListener;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

class AgentAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection>, ConnectionListener {

    private final AgentSession operation;
    private final TransportAddress address;
    private final Time timeout;
    private AgentSession activeOperation;
    private AgentBinding handle;
    final SessionConnectionHandler owner;

    AgentAcceptor(SessionConnectionHandler owner, AgentSession operation, TransportAddress address, Time timeout) {
        this.owner = owner;
        this.operation = operation;
        Preconditions.checkNotNull(address);
        this.address = address;
        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;
    }

    @Override
    public TransportAddress boundAddress() {
        return handle != null ? handle.address : address;
    }

    @Override
    public void offerConnection(AgentBinding binding, SyncRawConnection connection) {
        config.onConnection(this, connection);
    }

    @Override
    protected void actualStart() throws Exception {
        activeOperation = operation != null ? operation : owner.openSession();
        handle = activeOperation.openTunnel(address, timeout, this);
    }

    @Override
    protected void actualStop() {
        try {
            activeOperation.handleRequest(handle.id);
        } catch (Exception e) {
            owner.logMessage(errorMessage, e);
        }
    }

    private static final String errorMessage;

    // decodes the error message text
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        int key = 40;
        boolean checkEnd = length > 1;
        while (true) {
            if (!checkEnd) {
                int xorKey = key;
                int at = index;
                while (true) {
                    char current = chars[at];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 116;
                            break;
                        case 1:
                            salt = 126;
                            break;
                        case 2:
                            salt = 34;
                            break;
                        case 3:
                            salt = 36;
                            break;
                        case 4:
                            salt = 75;
                            break;
                        case 5:
                            salt = 92;
                            break;
                        default:
                            salt = 90;
                            break;
                    }
                    chars[at] = (char) (current ^ (xorKey ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    at = key;
                }
                checkEnd = true;
                continue;
            }
            if (limit <= index) {
                errorMessage = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }
}
