package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ManagementBroker;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class StartServiceDialog extends BackgroundTask {

    private static final String resourceKey = unmaskString(toMaskedChars(""));

    public StartServiceDialog(EventContext context) {
        super(context, new StringResource(context, resourceKey).toString(), new ManagementBroker(context));
    }

    public void startAndVerify() throws Throwable {
        start();
        assertSuccess();
    }
    
    private static char[] toMaskedChars(String s) {
      char[] key = s.toCharArray();
      if(key.length < 2) {
        key[0] = (char)(key[0] ^ 0x45);
      }
      return key;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String unmaskString(char[] key) {
      for(int i = 0, keyLen=key.length; i < keyLen; i++) {
        key[i] = (char)(key[i] ^ 
            switch(i % 5) {
              case 0: yield  11; 
              case 1: yield 105; 
              case 2: yield 113; 
              case 3: yield  29; 
              default: yield  69; 
            });
      }
      return new String(key).intern();
    }


}
