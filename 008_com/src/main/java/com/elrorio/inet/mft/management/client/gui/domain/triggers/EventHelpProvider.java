package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.triggers.gui.items.EventHelpDialog;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ReflectionException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class EventHelpProvider<T extends Class<?>> extends MouseAdapter implements ItemListener, EventHelpDialog.HelpProvider {
    
    private static final String[] strings = {
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars("")),
    		decodeString(decodeChars(""))
    };
    

    private final JComponent helpComponent;

    private EventHelpDialog helpDialog;

    private T selectedClass;

    final TriggerPanel triggerPanel;

    EventHelpProvider(TriggerPanel theTriggerPanel, JComponent helpComponent) {
        this.triggerPanel = theTriggerPanel;
        this.helpComponent = helpComponent;
        this.helpComponent.addMouseListener(this);
    }

    public void setSelectedClass(T theSelectedClass) {
        selectedClass = theSelectedClass;
    }

    public void itemStateChanged(ItemEvent theEvent) {
        if (theEvent.getStateChange() == ItemEvent.SELECTED) {
            setSelectedClass((T)theEvent.getItem());
            updateEnabled();
        }
    }

    public void mouseClicked(MouseEvent theMouseEvent) {
        if (helpDialog == null) {
            helpDialog = new EventHelpDialog(helpComponent);
        }
        helpDialog.showHelp(this, new EventHelpCallback(this));
    }

    public String getEventName() {
        return selectedClass.getSimpleName()
                .replaceAll(strings[3], strings[0])
                .replaceAll(strings[1], strings[2]);
    }

    public String getDescription() {
        try{
            Resources klassResources = (Resources)MethodInvoker.invoke(selectedClass, strings[5]);
            return klassResources.contains(strings[4]) ? klassResources.getString(strings[4]) : null;
        } catch (ReflectionException e) {
            return null;
        }
    }

    private void updateEnabled() {
        helpComponent.setEnabled(selectedClass != null && getDescription() != null);
    }

	private static java.lang.String decodeString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char ch = chars[i];
			int str;
			switch (i % 5)
			{
			case 0:
				str = 'G';
			break;
			case 1:
				str = '\007';
			break;
			case 2:
				str = '\017';
			break;
			case 3:
				str = 'e';
			break;
			default:
				str = 'H';
			break;
			}
			chars[i] = (char)(ch ^ str);
		}

		return (new String(chars)).intern();
	}
   
    
    private static char[] decodeChars(java.lang.String str)
	{
		char[] chars = str.toCharArray();

		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 72);
		}

		return chars;

	}

}
