package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.AuthenticationOperations;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgent;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentData;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentService;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSummary;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.WrappedException;
import com.elrorio.util.net.connection.Connection;

import java.util.List;
import java.util.UUID;

class SynchronizerAgentStub
        implements SynchronizerAgentService {

    private static final String[] strings;

    final Domain domain;
    private final Connection connection;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (58 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    SynchronizerAgentStub(Domain domain, Connection connection) {
        this.domain = domain;
        this.connection = connection;
    }

    @Override
    public List<String> getAgentNames()
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public Page<SynchronizerAgentSummary> findAgents(PageRequest pageRequest)
            throws WrappedException {
        throw new WrappedException(
                strings[1]);
    }

    @Override
    public int getAgentCount()
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public boolean authenticate(String userName, String password)
            throws WrappedException {
        AuthenticationOperations authenticationOperations = domain.getAuthenticationOperations();
        try {
            OperationContext operationContext = new OperationContext(UUID.randomUUID().toString(),
                    connection.localAddress(),
                    connection.remoteAddress(),
                    Protocol.AGENT);
            operationContext.internal = true;
            operationContext.trusted = true;
            authenticationOperations.authenticatePassword(operationContext, new PasswordCredentials(userName, password), true, false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public SynchronizerAgent getAgent(final String agentUserName)
            throws WrappedException {
        Account account = domain.accountService.getAccount(domain.domainName, agentUserName);

        SynchronizerAgent.Snapshot snapshot = new SynchronizerAgent.Snapshot(
                account.getLogin(),
                "",
                true,
                0
        );
        return new SynchronizerAgent(snapshot);
    }

    @Override
    public SynchronizerAgentData getAgentData(String s)
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public SynchronizerAgentSummary addAgent(SynchronizerAgent synchronizerAgent)
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public SynchronizerAgentSummary updateAgent(SynchronizerAgent synchronizerAgent)
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public void removeAgent(String s)
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }

    @Override
    public void removeAllAgents()
            throws WrappedException {
        throw new WrappedException(
                strings[0]);
    }
}
