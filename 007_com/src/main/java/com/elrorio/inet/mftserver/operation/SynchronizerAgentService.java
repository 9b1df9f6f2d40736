package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.UserAuthenticator;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgent;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentData;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentStore;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSummary;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.UtilException;
import com.elrorio.util.net.connection.Connection;

import java.util.List;
import java.util.UUID;

class SynchronizerAgentService implements SynchronizerAgentStore {

    final DomainService agentOperation;
    private final Connection connection;

    private SynchronizerAgentService(DomainService agentOperation, Connection connection) {
        this.agentOperation = agentOperation;
        this.connection = connection;
    }

    @Override
    public List<String> getAgentIds() throws UtilException {
        throw new UtilException(messages[1]);
    }

    @Override
    public Page<SynchronizerAgentSummary> getAgents(PageRequest pageRequest) throws UtilException {
        throw new UtilException(messages[1]);
    }

    @Override
    public int getAgentCount() throws UtilException {
        throw new UtilException(messages[1]);
    }

    @Override
    public boolean authenticate(String username, String password) throws UtilException {
        Authenticator authenticator = new UserAuthenticator(agentOperation.getConfiguration(), ((MftServer) agentOperation.server).authenticationService, new VirtualFileBuilder((MftServer) agentOperation.server, agentOperation, true));
        try {
            TransferSession connection = new TransferSession(UUID.randomUUID().toString(), this.connection.localAddress(), this.connection.remoteAddress(), Protocol.AGENT);
            connection.authenticated = true;
            connection.anonymous = true;
            authenticator.authenticate(connection, new PasswordCredentials(username, password), true, false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public SynchronizerAgent getAgent(String id) throws UtilException {
        Account account = agentOperation.accountService.getAccount(agentOperation.domain, id);
        SynchronizerAgent.Snapshot snapshot = new SynchronizerAgent.Snapshot(account.getLogin(), "", true, 0);
        return new SynchronizerAgent(snapshot);
    }

    @Override
    public SynchronizerAgentData getAgentData(String id) throws UtilException {
        throw new UtilException(messages[1]);

    }

    @Override
    public SynchronizerAgentSummary addAgent(SynchronizerAgent cater) throws UtilException {
        throw new UtilException(messages[1]);
    }

    @Override
    public SynchronizerAgentSummary updateAgent(SynchronizerAgent cater) throws UtilException {
        throw new UtilException(messages[0]);
    }

    @Override
    public void removeAgent(String id) throws UtilException {
        throw new UtilException(messages[1]);
    }

    @Override
    public void removeAgents() throws UtilException {
        throw new UtilException(messages[1]);
    }

    SynchronizerAgentService(DomainService agentOperation, Connection connection, AgentOperationAccess access) {
        this(agentOperation, connection);
    }

    private static final String[] messages;

    // decodes the encrypted message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 24;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= dataLength) {
                break;
            }
            segmentLength = data.charAt(position);
        }
        messages = decoded;
    }

}
