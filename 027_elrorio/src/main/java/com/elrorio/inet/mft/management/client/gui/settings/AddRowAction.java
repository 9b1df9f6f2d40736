package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddRowAction extends ContextAction
{    
    private final JTable table;
    private static final String[] strings;

    public AddRowAction(EventContext context, JTable table)
    {
        super(context, strings[4], strings[3]);
        Assert.notNull(table);
        this.table = table;
    }
    
    public void actionPerformed(ActionEvent e) {
    	boolean breakLoop = ClientConfigurationTab.breakFlag;

    	InputPanel panel = new InputPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), 
        			new StringResource(context, strings[1]).toString(), panel, context);
        dialog.setPacked(false);
        dialog.setSize(500, 230);
        
        while (true) {
        	if (showDialog(dialog)) 
        		break;     
        	else {
        		String value = panel.getValue();

        		StringListModel model = (StringListModel) table.getModel();
        		if (!model.containsItem(value)) {
        			model.addItem(value);	
        			break;
        		}
        		else {
        		    new Notification(context, strings[0],  
                      strings[2], 0).show(value);
        		    if (breakLoop) {
        		        model.addItem(value);
        		        break;
        		    }
        		}
        	}  
        }                 
    }
	
	private boolean showDialog(StandardDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();	                  	    
		return dialog.isCanceled();
	}

	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String decodeString(char[] s) {
		for (int i = 0, n = s.length; i < n; i++)
			switch (i % 5) {
			case 0:
				s[i] = (char) (s[i] ^ '(');
				break;
			case 1:
				s[i] = (char) (s[i] ^ 'x');
				break;
			case 2:
				s[i] = (char) (s[i] ^ 'g');
				break;
			case 3:
				s[i] = (char) (s[i] ^ '|');
				break;
			default:
				s[i] = (char) (s[i] ^ '\u000B');
			}
	
		return new String(s).intern();
	}
	
	private static char[] decodeChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2)
			symbols[0] = (char) ('\u000B' ^ symbols[0]);

		return symbols;		
	}
		
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};		
	}
	
}
