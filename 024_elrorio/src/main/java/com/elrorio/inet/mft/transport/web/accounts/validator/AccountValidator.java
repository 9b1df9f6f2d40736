package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditAccountMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.util.StringTools;

public class AccountValidator implements Validator {
    public static int count;
    private static final String errorKey = decodeString(xorChars(""));

   public void validate(WebMsg message, ResponseResult result) {
      throw new UnsupportedOperationException();
   }

   public void validate(AccountMsg message, ResponseResult result) {
   }

   public void validate(EditAccountMsg message, ResponseResult result) {
      if (message.getRequestContext().isPostMethod()) {
         validateEmail(message.getValueObject().getEmailAddress(), result);
      }
   }

   private void validateEmail(String email, ResponseResult responseResult) {
      if (!StringTools.isValidString(email) || !new EmailAddress(email).isValid()) {
         responseResult.setErrorKey(errorKey);
      }
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 97;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      for (int i = 0; chars.length > i; ++i) {
         int key;
         switch (i % 5) {
         case 0:
            key = 57;
            break;
         case 1:
            key = 44;
            break;
         case 2:
            key = 117;
            break;
         case 3:
            key = 57;
            break;
         default:
            key = 97;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
