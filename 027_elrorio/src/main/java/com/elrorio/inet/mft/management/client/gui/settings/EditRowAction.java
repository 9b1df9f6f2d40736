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

final class EditRowAction extends ContextAction
{    
    private final JTable table;
    private static final String[] strings;

    public EditRowAction(EventContext context, JTable table)
    {
        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
    }   
    
    public void actionPerformed(ActionEvent e) {
        boolean breakLoop = ClientConfigurationTab.breakFlag;

        int row = table.getSelectedRow();
        if (row == -1)
            return;
        
        StringListModel model = (StringListModel) table.getModel();
        String oldValue = model.removeItem(row);
                  	          
        InputPanel panel = new InputPanel(context, oldValue);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), 
        			new StringResource(context, strings[4]).toString(), panel, context);
        dialog.setPacked(false);
        dialog.setSize(500, 230);
        
        while (true) {
        	if (showDialog(dialog)) {
        		model.insertItem(row, oldValue);             // if cancel clicked then return old value
        		break;	        		
        	}
        	else {
        		String value = panel.getValue();
        		if (!model.containsItem(value)) {
        			model.insertItem(row, value);
        			break;
        		}
        		else {
        		    new Notification(context, strings[2],  
                      strings[3], 0).show(value);
        		    if (breakLoop) {
        		        model.insertItem(row, value);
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
				s[i] = (char) (s[i] ^ '.');
				break;
			case 1:
				s[i] = (char) (s[i] ^ '|');
				break;
			case 2:
				s[i] = (char) (s[i] ^ 'k');
				break;
			case 3:
				s[i] = (char) (s[i] ^ '\f');
				break;
			default:
				s[i] = (char) (s[i] ^ 'X');
			}
	
		return new String(s).intern();
	}
	
	private static char[] decodeChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2)
			symbols[0] = (char) ('X' ^ symbols[0]);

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
