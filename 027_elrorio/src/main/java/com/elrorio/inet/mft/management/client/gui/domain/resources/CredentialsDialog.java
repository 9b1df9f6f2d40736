package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {
    
    // string resources
    private static final String titleKey = decodeString(toXorChars(""));
    
    public CredentialsDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, titleKey).toString(), 
                        new ResourceCredentialsPanel(context), context);
    }
    
    public String getUsername() {
        return ((ResourceCredentialsPanel)content).getUsername();
    }

    public String getPassword() {
        return ((ResourceCredentialsPanel)content).getPassword();
    }    

    private static char[] toXorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x0e;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= ":\u007F\u0003\u001F\u000E".charAt(i % 5);
        return new String(buffer).intern();
    }
}
