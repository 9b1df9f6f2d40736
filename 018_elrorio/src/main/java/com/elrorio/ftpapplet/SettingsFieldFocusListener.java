package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class SettingsFieldFocusListener
extends FocusAdapter
{

	SettingsFieldFocusListener(ConnectionPanel owner) {
        super();
        this.owner = owner;
	}

	public void focusLost(FocusEvent event) {
        int flowFlag = TransferItem.activeCount;
        JTextField field = ((JTextField)event.getSource());
        if(field.getText().equals(placeholder)) {
            owner.actionPanel.setSelected(true);
            if(flowFlag == 0)
                return;
        }
        owner.actionPanel.setSelected(false);
	}

    private static final String placeholder = decodeString(83, toChars(""));

    private static char[] toChars(String s) {
        char a[] = s.toCharArray();
        if(a.length < 2) {
            char c = a[0];
            c = (char)(c ^ 0x10);
            a[0] = c;
        }
        return a;
    }

    private static String decodeString(int i, char a[])
    {
        for(int j = 0; j < a.length; j++)
        {
            char c = a[j];
            switch(j % 7)
            {
            default:
                c = (char)(c ^ i ^ 0x10);
                break;

            case 0: // '\0'
                c = (char)(c ^ i ^ 0x57);
                break;

            case 1: // '\001'
                c = (char)(c ^ i ^ 0x66);
                break;

            case 2: // '\002'
                c = (char)(c ^ i ^ 0x3a);
                break;

            case 3: // '\003'
                c = (char)(c ^ i ^ 0x6e);
                break;

            case 4: // '\004'
                c = (char)(c ^ i ^ 0x53);
                break;

            case 5: // '\005'
                c = (char)(c ^ i ^ 0x3c);
                break;
            }
            a[j] = c;
        }

        return (new String(a)).intern();
    }

	final ConnectionPanel owner;
}
