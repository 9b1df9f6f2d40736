package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventHandler;

public class ClientKeyUsedEvent extends DomainEvent<ClientKeyUsedEvent.Handler> {

  public ClientKeyUsedEvent(String domain, String alias, boolean isCertificate) {
    super(domain);
    Parameters.assertNotNull(alias);
    this.alias = alias;
    this.certificateUsed = isCertificate;
  }

  @Override
  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public String getAlias() {
    return alias;
  }

  public boolean isCertificateUsed() {
    return certificateUsed;
  }

  @Override
  public String toString() {
    return eventStrings[1] + alias + '\'' +
      eventStrings[0] + certificateUsed +
      '}';
  }

  private String alias;
  private boolean certificateUsed;

  public interface Handler extends EventHandler {
    void handle(ClientKeyUsedEvent event ,EventContext context);
  }

  private static final String[] eventStrings;

  // decodes the string table
  static {
    String[] strings = new String[2];
    int stringIndex = 0;
    String inputString = "";
    int stringLen = "".length();
    char currentLengthChar = '\u0012';
    int currentStringIndex = -1;
    while (true) {
      currentStringIndex++;
      char[] currentCharArray = inputString.substring(currentStringIndex, currentStringIndex + currentLengthChar).toCharArray();
      int currentIndex = 0;
      do {
        int nchar;
        switch (currentIndex % 7) {
          case 0:
            nchar = 37;
            break;
          case 1:
            nchar = 97;
            break;
          case 2:
            nchar = 57;
            break;
          case 3:
            nchar = 123;
            break;
          case 4:
            nchar = 84;
            break;
          case 5:
            nchar = 40;
            break;
          default:
            nchar = 89;
            break;
        }
        currentCharArray[currentIndex] = (char) (currentCharArray[currentIndex] ^ (24 ^ nchar));
        currentIndex++;
      } while (currentIndex < currentCharArray.length);
      strings[stringIndex++] = new String(currentCharArray).intern();
      if ((currentStringIndex += currentLengthChar) >= stringLen) {
        break;
      }
      currentLengthChar = inputString.charAt(currentStringIndex);
    }
    eventStrings = strings;
  }
}
