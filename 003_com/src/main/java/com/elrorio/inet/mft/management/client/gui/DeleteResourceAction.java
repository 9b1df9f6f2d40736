package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteResourceAction extends ContextAction {

    private final JTable table;
    private final ResourceTableModel resourceModel;
    private final String accountName;

    public DeleteResourceAction(EventContext context, String accountName, JTable table, ResourceTableModel model) {
        super(context, encryptedStrings[3], encryptedStrings[2]);

        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(model);
        resourceModel = model;
    }

    public void actionPerformed(ActionEvent event) {
        int selected = table.getSelectedRow();
        if (selected == -1) return;
        int index = ((TableSorter)table.getModel()).modelIndex(selected);
        ResourceDescriptor resource = resourceModel.getDescriptor(index);
        if (!confirmDelete(resource)) return;

        try {
            new ActionTask(context, accountName, resource.getName()).execute13();
            resourceModel.removeDescriptor(index);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean confirmDelete(ResourceDescriptor resource) {
        return new Confirmation(context, encryptedStrings[1], encryptedStrings[0]).show(resource);
    }
	
	private static final String[] encryptedStrings = {
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")) };
	
	private static char[] decodeChars(String cyphertext) {
		char[] text = cyphertext.toCharArray();
		if (text.length < 2) { text[0] ^= 14; }
		return text;
	}
	
	private static String decode(char[] chars) {
		int key = 0;
		char[] cyphertext = chars;
		for ( int i = 0, length = cyphertext.length ; i < length ; ++i ) {
			switch ( i % 5 ) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 14;
				break;
			}
			cyphertext[i] = (char)(cyphertext[i] ^ key);
		}
		return new String(cyphertext).intern();
	}

}
