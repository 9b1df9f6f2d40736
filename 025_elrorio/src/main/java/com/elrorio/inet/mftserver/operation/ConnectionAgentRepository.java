package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.LoginAuthenticator;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mft.subsystems.VirtualFileResolver;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgent;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentData;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentRepository;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSummary;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.WrappedException;
import com.elrorio.util.net.connection.Connection;

import java.util.List;
import java.util.UUID;

class ConnectionAgentRepository implements SynchronizerAgentRepository {
  private final Connection connection;
  final        DomainAuthenticator domainAuthenticator;
  private static final int[] PATTERN = {24, 48, 70, 3, 62, 75, 61};
  private static final String[] messages;

  static
  {
    String[] decoded = new String[2];
    decode("", '\u0018', 122, decoded);
    messages = decoded;
  }

  // Reads length-prefixed chunks (the first length is given) and XORs each char with the key and a 7-step pattern.
  private static void decode(String data, int firstLength, int key, String[] target)
  {
    int index = 0;
    int length = firstLength;
    int position = 0;
    while (true) {
      char[] chars = data.substring(position, position + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (key ^ PATTERN[i % 7]));
        i++;
      } while (i < chars.length);
      target[index++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return;
      }
      length = data.charAt(position);
      position++;
    }
  }


  private ConnectionAgentRepository(com.elrorio.inet.mftserver.operation.DomainAuthenticator domainAuthenticator, Connection connection)
  {
    this.domainAuthenticator = domainAuthenticator;
    this.connection = connection;
  }

  
  @Override
  public List<String> listAgentNames() throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public Page<SynchronizerAgentSummary> pageAgents(PageRequest pageRequest) throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public int countAgents() throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public boolean verifyCredentials(String username, String password) throws WrappedException
  {
    Authenticator authenticator = new LoginAuthenticator(
        domainAuthenticator.getName(),
        ((IpAccessController) domainAuthenticator.context).configuration,
        new VirtualFileResolver((IpAccessController) domainAuthenticator.context, domainAuthenticator, true)
    );
    try {
      authenticator.authenticate(
          new FileOperation(UUID.randomUUID().toString(), connection.localAddress(), connection.remoteAddress(), Protocol.AGENT),
          new PasswordCredentials(username, password),
      true, false);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  @Override
  public SynchronizerAgent findAgent(String username) throws WrappedException
  {
    Account account = domainAuthenticator.accounts.find(domainAuthenticator.domain, username);
    SynchronizerAgent.Snapshot snapshot = new SynchronizerAgent.Snapshot(account.getLogin(), "", true, 0);
    return new SynchronizerAgent(snapshot);
  }
  
  @Override
  public SynchronizerAgentData getAgentData(String agentUsername) throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public SynchronizerAgentSummary getAgentSummary(SynchronizerAgent agent) throws WrappedException
  {
    throw new WrappedException(messages[0]);
  }
  
  @Override
  public SynchronizerAgentSummary summarizeAgent(SynchronizerAgent agent) throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public void deleteAgent(String username) throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
  
  @Override
  public void reload() throws WrappedException
  {
    throw new WrappedException(messages[1]);
  }
}
