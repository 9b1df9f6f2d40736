package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.MatchException;
import com.elrorio.inet.ParametersAdapter;
import com.elrorio.inet.TextMatcher;
import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

public class EventPublisher implements TextMatcher {

  private final EventContext eventContext;
  private static final String eventSource = decode("");

  public EventPublisher(EventContext eventContext) {
    super();
    Parameters.assertNotNull(eventContext);
    this.eventContext = eventContext;
  }

  @Override
  public boolean matches(String text, String pattern) throws MatchException {
    try {
      eventContext.post(new AuthenticationEvent(text, pattern, eventSource));
      return true;
    } catch (ParametersAdapter e) {
      return false;
    } catch (Exception e) {
      throw new MatchException(e);
    }
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      chars[index] = (char) (chars[index] ^ (10 ^ mask(index)));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 27;
      case 1:
        return 100;
      case 2:
        return 2;
      case 3:
        return 34;
      case 4:
        return 95;
      case 5:
        return 17;
      default:
        return 85;
    }
  }

}
