package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LoginMessage implements Message<LoginMessage.Handler> {

  private String username;
  private String password;
  private static final String[] labels = new String[] { decode(toMaskedChars("")), decode(toMaskedChars("")) };


  public LoginMessage(String username, String password) {
    Assert.notNull(username);
    this.username = username;
    Assert.notNull(password);
    this.password = password;
  }

  public LoginMessage() {}

  public void accept(LoginMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    Assert.notNull(username);
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }

  @Override
  public String toString() {
    return labels[0] + username + '\'' + labels[1] + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 51;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 110 : i%5==1 ? 86 : i%5==2 ? 121 : i%5==3 ? 51 : 51);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(LoginMessage message, ManagementConnection connection);
  }
}
