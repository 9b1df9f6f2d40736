package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.RemoteOperations;
import com.elrorio.inet.synchronizer.operation.agent.SessionFactory;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class AgentSessionFactory implements SessionFactory {

  private static String name;

  static {
    if (getName() != null)
      setName("");
  }

  @Override
  public RemoteOperations createSession(SyncRawConnection c, ExecutorService e) throws Exception {
    return new ExecutorSession(c, e);
  }

  public static void setName(String name) {
    AgentSessionFactory.name = name;
  }

  public static String getName() {
    return name;
  }
}
