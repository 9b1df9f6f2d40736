package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.StringValueEvent;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class RemoveKeyPairAction extends ContextAction {

	private static final String actionName = xorDecode(xorChars(""));
    private static final String actionDescription = xorDecode(xorChars(""));
    private static final String confirmRemoveTitle = xorDecode(xorChars(""));
    private static final String notifyTitle = xorDecode(xorChars(""));
    private static final String aliasInUseMessage = xorDecode(xorChars(""));
    private static final String httpsAliasMessage = xorDecode(xorChars(""));
    private static final String confirmRemoveMessage = xorDecode(xorChars(""));
    
    private final KeyPairPanel model;

    public RemoveKeyPairAction(EventContext context, KeyPairPanel model) {
        super(context,actionName,actionDescription);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        CertificateTreeItem entry = model.getSelectedEntry();
        if (entry == null) return;
        
        String alias = entry.getKeyName();
        String aliasInUse = new StringValueEvent(this.context, alias).dispatch().getResult();
        if (aliasInUse != null) {
            showAliasInUse(alias, aliasInUse);
            return;
        }
        
        try {
        	WebConfiguration conf = ServerConfiguration.load(this.context).getWebConfiguration();
        	if (conf.getHttpsEnabled() && alias.equals(conf.getKeyAlias())) {
        		showHttpsAlias(alias);
        		return;
        	}
        	
            if (confirmRemove(alias)) model.removeEntry(entry);
            
        } catch (Throwable t) {
            new ErrorEvent(this.context,t, true).fire();
        }
    }
    
    private boolean confirmRemove(String alias) {
        return new Confirmation(this.context,confirmRemoveTitle,confirmRemoveMessage).show(alias);
    }
    
    private void showAliasInUse(String alias, String aliasInUse) {
        new Notification(this.context,notifyTitle,aliasInUseMessage,0).show(new Object[] { alias, aliasInUse });
    }
    
    private void showHttpsAlias(String alias) {
        new Notification(this.context,notifyTitle,httpsAliasMessage,0).show(alias);
    }

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();	
		if (chars.length<2) chars[0] ^= 88;	
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String xorDecode(char[] chars) {
		for (int i=0,l=chars.length; i < l; i++)
			chars[i] = (char)(chars[i]^(int)((i % 5==0) ? 14 : ((i % 5==1) ? 101 : ((i % 5==2) ? 124 :  ((i % 5==3) ? 112 : 88)))));
		return new String(chars).intern();
	}
    
}
