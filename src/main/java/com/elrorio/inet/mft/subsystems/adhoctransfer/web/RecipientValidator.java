package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class RecipientValidator {
   private final List<RecipientMatcher> matchers;
   final AdHocTransferValidator validator;

   private RecipientValidator(AdHocTransferValidator validator, EmailServiceConfiguration configuration, Collection contacts) {
      super();
      this.validator = validator;
      this.matchers = new ArrayList<RecipientMatcher>();
      if (configuration.isPublicContactRecipientsAllowed()) {
         matchers.add(new PublicContactMatcher(validator, contacts, null));
      }
      if (configuration.isTopLevelDomainRecipientsAllowed()) {
         matchers.add(new TopLevelDomainMatcher(validator, configuration.getAllowedTopLevelDomains(),
                 null));
      }
   }

   RecipientValidator(AdHocTransferValidator validator, EmailServiceConfiguration configuration, Collection contacts, SyntheticMarker marker) {
      this(validator, configuration, contacts);
   }

   void validateRecipient(String recipient, ResponseResult result) {
      boolean isEmailValid = validator.isValidEmail(recipient);
      if (!isEmailValid) {
         result.setErrorKey(messages[0], recipient);
         return;
      }

      if (!matchers.isEmpty()) {
         EmailAddress email = new EmailAddress(recipient);
         for (RecipientMatcher matcher : matchers) {
            if (matcher.matches(email)) {
               return;
            }
         }
         result.setErrorKey(messages[1], email.getEmail());
      }
   }

    private static final String[] messages = {
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Reverses the XOR masking of the string table entries
    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x0b;
                    break;
                case 1:
                    mask = 0x78;
                    break;
                case 2:
                    mask = 0x51;
                    break;
                case 3:
                    mask = 0x2b;
                    break;
                default:
                    mask = 0x2d;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
