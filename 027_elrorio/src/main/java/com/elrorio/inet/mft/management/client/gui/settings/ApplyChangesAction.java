package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.SyncServerStateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class ApplyChangesAction extends ContextAction
{

   private final FailoverServiceSettingsPanel source;   
   private static final String[] strings;
    
    public ApplyChangesAction(EventContext context,
            FailoverServiceSettingsPanel source) {
        super(context, strings[2], strings[1]);
        Assert.notNull(source);
        this.source = source;      
    }

    public void actionPerformed(ActionEvent e) {       
        try {
            source.verify();
            new TaskPerformer(getTitle(), true,
                    new AbstractTask[] { createTask() }).start();
        } catch (VerificationException ex) {
            new Notification(context, strings[3], ex.getMessage()).show();
            ex.setFocusToComponent();
        } catch (TaskPerformer.ExecutionException ex) {
            new ErrorEvent(context, ex, true).fire();
        }

    }

    private String getTitle() {
        return new StringResource(context, strings[0]).toString();
    }

    private SyncServerStateTask createTask() {
        return new SyncServerStateTask(context, source.getManagerConfiguration(), source.getSubstitution(), source.isForceStart());
    }   
	
    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeString(char[] s) {
    	for (int i = 0, n = s.length; i < n; i++)
    		switch (i % 5) {
    		case 0:
    			s[i] = (char) (s[i] ^ 30);
    			break;
    		case 1:
    			s[i] = (char) (s[i] ^ 74);
    			break;
    		case 2:
    			s[i] = (char) (s[i] ^ 83);
    			break;
    		case 3:
    			s[i] = (char) (s[i] ^ 'V');
    			break;
    		default:
    			s[i] = (char) (s[i] ^ 'A');
    		}
    		
        return new String(s).intern();						    	
	}
	
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}	

	private static char[] decodeChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2)
			symbols[0] = (char) ('A' ^ symbols[0]);

		return symbols;
	}	
	
}
