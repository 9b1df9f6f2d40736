package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetContactsMessage implements Message<GetContactsMessage.Handler>
{

  // properties

  private String domainName;

  // constructor

  public GetContactsMessage(String domainName)
  {
    setDomainName(domainName);
  }

  public GetContactsMessage()
  {
    this("");
  }

  public String getDomainName()
  {
    return domainName;
  }

  public void setDomainName(String domainName)
  {
    Assert.notNull(domainName);

    this.domainName = domainName;
  }

  public void accept(Handler handler, ManagementConnection connection)
  {
    handler.handle(this, connection);
  }

  // handler

  public interface Handler extends Message.HandlerBase
  {
    void handle(GetContactsMessage message, ManagementConnection connection);
  }
}
