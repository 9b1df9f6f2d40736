package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Algorithms$CommonAlgorithmsNotFoundException extends Exception {

  private static final String message;

  public Algorithms$CommonAlgorithmsNotFoundException() {
    super(message);
  }

  static {
    char ac[] = "".toCharArray();
    int i = ac.length;
    for (int j = 0; i > j; j++) {
      char c = ac[j];
      char c1;
      switch (j % 5) {
      case 0: // '\0'
        c1 = 'F';
        break;

      case 1: // '\001'
        c1 = 'E';
        break;

      case 2: // '\002'
        c1 = '5';
        break;

      case 3: // '\003'
        c1 = 'c';
        break;

      default:
        c1 = 'q';
        break;
      }
      ac[j] = (char) (c ^ c1);
    }

    message = (new String(ac)).intern();
  }
}
