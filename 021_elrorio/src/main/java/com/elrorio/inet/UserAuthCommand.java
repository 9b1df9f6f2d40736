package com.elrorio.inet;

public class UserAuthCommand extends BaseCommand {
  public static final String METHOD = decode(toChars(""));

  public UserAuthCommand() {}

  public UserAuthCommand(UserAuthCommand source) {
    super(source);
  }

  @Override
  public Object clone() {
    return new UserAuthCommand(this);
  }

  @Override
  protected void execute() throws Exception {
    Message2 r = createRequest();
    transport.send(r);
    handleResponse(receiveResponse());
  }

  private Message2 createRequest() {
    return new UserAuthRequest(credentials.getUsername(), serviceName, METHOD, new byte[0]);
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2f;
    }
    return chars;
  }

  // Restores a masked string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 112;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 47;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
