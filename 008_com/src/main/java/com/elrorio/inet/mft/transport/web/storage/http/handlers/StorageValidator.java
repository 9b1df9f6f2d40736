/*
 * Checks the path fields of the storage messages for changing directory, renaming and moving. Each
 * check goes through Util.assertIsValid with the ResponseResult and a message key from the table.
 * Rename and move share the same key for both of their fields, while changing directory uses the
 * other one. The generic WebMsg overload accepts every message without any check.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MoveMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;

public class StorageValidator implements Validator {

  /**
   * Index 0 is the message key for rename and move fields, and index 1 is the key for the
   * directory change path.
   */
  private static final String[] strings = {
      decode(toChars("")),
      decode(toChars("")),
  };

  public void validate(WebMsg event, ResponseResult result) {
  }

  public void validate(CwdMsg event, ResponseResult result) {
    Util.assertIsValid(event.getPath(), result, strings[1]);
  }

  public void validate(RenameMsg event, ResponseResult result) {
    Util.assertIsValid(event.getSource(), result, strings[0]);
    Util.assertIsValid(event.getTarget(), result, strings[0]);
  }

  public void validate(MoveMsg event, ResponseResult result) {
    Util.assertIsValid(event.getSources(), result, strings[0]);
    Util.assertIsValid(event.getDestination(), result, strings[0]);
  }

  private static char[] toChars(String s) {
    char ch[] = s.toCharArray();
    if (ch.length < 2) {
      ch[0] ^= 0x63;
    }
    return ch;
  }

  /**
   * Each character is XORed in place with a key picked by its index modulo 5, and the result is
   * interned.
   */
  private static String decode(char[] chs) {
    for (int i = 0; i < chs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 81;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 99;
          break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs).intern();
  }
}
