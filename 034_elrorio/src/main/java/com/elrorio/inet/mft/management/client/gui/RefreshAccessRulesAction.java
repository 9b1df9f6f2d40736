package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAccessRulesAction extends ContextAction {

    private final static String
        name = decodeString(decodeChars("")),
        description = decodeString(decodeChars(""));

    private final AccessRuleView accessRuleView;

    public RefreshAccessRulesAction(EventContext context, AccessRuleView accessRuleView) {
        super(context, name, description);
        Assert.notNull(accessRuleView);
        this.accessRuleView = accessRuleView;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            AccessRulesDialog dialog = new AccessRulesDialog(context, accessRuleView.getAccessRules());
            IPAccessRule[] rules = dialog.execute2().getAccessRules();
            accessRuleView.setAccessRules(rules);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    
    
    private static char[] decodeChars(String encoded) {
              char[] chars = encoded.toCharArray();
                   if (chars.length < 2) {
                                 chars[0] = (char) (chars[0] ^ 105);
                      }
                 return chars;
    }

       
       
       private static String decodeString(char[] encoded) {
                  final int length = encoded.length;
                 final char[] decoded = encoded;
                     for (int i = 0; length > i; i++) {
                                  decoded[i] = (char) (decoded[i] ^ (char) getKey(i % 5));
                      }
                      return new String(decoded).intern();
       }

       private static int getKey(int i) {
            switch (i) {
                    case (0):
                               return 18;
                     case (1):
                             return 49;
                     case (2):
                              return 61;
                    case (3):
                             return 92;
                   default:
                           return 105;
                      }
         }

}
