package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.EventPublisher;
import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.NotificationException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

public class OftpEventPoster implements EventPublisher
{
  private final EventContext eventContext;

  public OftpEventPoster(EventContext eventContext)
  {
    Parameters.assertNotNull(eventContext);
    this.eventContext = eventContext;
  }

  @Override
  public boolean authenticate(String username, String password) throws NotificationException
  {
    try
    {
        eventContext.post(new AuthenticationRequest(username, password, source));
      return true;
    }
    catch (InvalidLoginException e)
    {
      return false;
    }
    catch (Exception e) {
      throw new NotificationException(e);
    }
  }

  private static final String source;

  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 15;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 24;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 120;
          break;
        default:
          mask = 101;
          break;
      }
      chars[index] = (char) (chars[index] ^ (42 ^ mask));
      index++;
    }
    while (index < chars.length);
    source = new String(chars).intern();
  }
}
