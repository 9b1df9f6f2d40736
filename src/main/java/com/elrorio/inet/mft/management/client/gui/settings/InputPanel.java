package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;

final class InputPanel extends WizardStepPanel
{
    private final JLabel label =  new MarkedLabel();
    private final JTextField textField = new JTextField();
    private static final String[] strings;

    public InputPanel(EventContext context)
    {
        super(context, new JPanel());
        initLabels();
        buildLayout();
    }
    
    public InputPanel(EventContext context, String value) {
    	this(context);
    	textField.setText(value);
    }

    public String getValue() {
    	return isCorrect() ? textField.getText() : null;
    }
    
    public boolean isCorrect() {
        try
        {
        	ComponentVerifier.notEmpty(textField, strings[7]);
            return true;
        }
        catch(VerificationException e)
        {
        	new Notification(context, strings[6], 
        			e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString()
    {
        return new StringResource(context, strings[0]).toString();
    }

    private void initLabels() {
        label.setText(new StringResource(
                context, strings[5]).toString());
        
        infoPanel.setHeader(
				new StringResource(context, strings[0]).toString(), 
				new StringResource(context, strings[4]).toString()
		);        
    }
    
    private void buildLayout() {
    	contentPanel.setLayout(new MigLayout("", strings[2], strings[1]));
    	contentPanel.add(label);
    	contentPanel.add(textField, strings[3]);
    }
    
	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String xorDecode(char[] s) {		
		for (int i = 0, n = s.length; i < n; i++)
			switch (i % 5) {
			case 0:
				s[i] = (char) (s[i] ^ 'p');
				break;
			case 1:
				s[i] = (char) (s[i] ^ 'V');
				break;
			case 2:
				s[i] = (char) (s[i] ^ ' ');
				break;
			case 3:
				s[i] = (char) (s[i] ^ 'S');
				break;
			default:
				s[i] = (char) (s[i] ^ 'K');
			}
        
		return new String(s).intern();		
	}
	
	static {												
		strings = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	}
	
	private static char[] toXorChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2)
			symbols[0] = (char) ('K' ^ symbols[0]);

		return symbols;
	}

}
