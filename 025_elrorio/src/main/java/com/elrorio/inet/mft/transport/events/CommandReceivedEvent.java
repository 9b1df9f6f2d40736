package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.Resources;
import com.elrorio.util.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class CommandReceivedEvent extends DomainEvent<CommandReceivedEvent.Handler> {
  private TransportAddress localAddress;
  private TransportAddress remoteAddress;
  private String sessionid;
  private String username;
  private String usernameName;
  private String usernameEmail;
  private String message;
  private String parameters;

  public CommandReceivedEvent(String domain, TransportAddress localAddress,
                              TransportAddress remoteAddress,
                              String sessionid, Account account, Object message) {
    super(domain);
    this.localAddress = localAddress;
    this.remoteAddress = remoteAddress;
    this.sessionid = sessionid;
    this.username = account != null ? account.getLogin() : "";
    this.usernameName = account != null ? account.getUsername() : "";
    this.usernameEmail = account != null ? account.getEmailAddress() : "";
    this.message = messageOf(message);
    this.parameters = parametersOf(message);
  }

  @Override
  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public String getServerIP() {
    return localAddress.getHost();
  }

  public int getServerPort() {
    return localAddress.getPort();
  }

  public String getClientIP() {
    return remoteAddress.getHost();
  }

  public int getClientPort() {
    return remoteAddress.getPort();
  }

  public String getSessionid() {
    return sessionid;
  }

  public String getUsername() {
    return username;
  }

  public String getUsernameName() {
    return usernameName;
  }

  public String getUsernameEmail() {
    return usernameEmail;
  }

  public String getMessage() {
    return message;
  }

  public String getParameters() {
    return parameters;
  }

  @Override
  public String toString() {
    return eventStrings[4] + id + '\'' +
            eventStrings[0] + applicationInstanceId + '\'' +
            eventStrings[6] + domainName + '\'' +
            eventStrings[5] + calendar +
            eventStrings[10] + localAddress +
            eventStrings[7] + remoteAddress +
            eventStrings[1] + sessionid + '\'' +
            eventStrings[2] + username + '\'' +
            eventStrings[12] + usernameName + '\'' +
            eventStrings[3] + usernameEmail + '\'' +
            eventStrings[8] + message + '\'' +
            eventStrings[11] + parameters + '\'' +
            '}';
  }

  private String messageOf(Object message) {
    String raw = message.toString();
    int index = raw.indexOf(' ');
    return index != -1 ? raw.substring(0, index) : raw;
  }

  private String parametersOf(Object message) {
    String raw = message.toString();
    int openIndex = raw.indexOf('{');
    int closeIndex = raw.lastIndexOf('}');
    return openIndex != -1 && closeIndex != -1 ? raw.substring(openIndex + 1, closeIndex) : "";
  }

  public static Resources getHelp() {
    return new Resources(eventStrings[9]);
  }

  public interface Handler extends EventHandler {
    void handle(CommandReceivedEvent event, EventContext context);
  }

  private static final String[] eventStrings;

  // decodes the string table, stored in two parts with different keys
  static {
    String[] strings = new String[13];
    int stringIndex = 0;
    String inputString = "";
    int stringLen = "".length();
    char currentLengthChar = '\u0019';
    int currentChar = 34;
    boolean secondPart = false;
    int currentStringIndex = -1;
    while (true) {
      currentStringIndex++;
      char[] currentCharArray = inputString.substring(currentStringIndex, currentStringIndex + currentLengthChar).toCharArray();
      int currentIndex = 0;
      do {
        int nchar;
        switch (currentIndex % 7) {
          case 0:
            nchar = 21;
            break;
          case 1:
            nchar = 11;
            break;
          case 2:
            nchar = 116;
            break;
          case 3:
            nchar = 63;
            break;
          case 4:
            nchar = 12;
            break;
          case 5:
            nchar = 2;
            break;
          default:
            nchar = 68;
            break;
        }
        currentCharArray[currentIndex] = (char) (currentCharArray[currentIndex] ^ (currentChar ^ nchar));
        currentIndex++;
      } while (currentIndex < currentCharArray.length);
      strings[stringIndex++] = new String(currentCharArray).intern();
      if ((currentStringIndex += currentLengthChar) < stringLen) {
        currentLengthChar = inputString.charAt(currentStringIndex);
        continue;
      }
      if (secondPart) {
        break;
      }
      inputString = "";
      stringLen = "".length();
      currentLengthChar = '\u000e';
      currentStringIndex = -1;
      currentChar = 6;
      secondPart = true;
    }
    eventStrings = strings;
  }
}
