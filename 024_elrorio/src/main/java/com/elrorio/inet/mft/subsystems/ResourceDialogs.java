package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ResourceDialogs
{
    private final Component parent;
    private final Resources resources;
    private static final String[] keys = new String[]{
        /* 0 */ xorString(xorChars("")),
        /* 1 */ xorString(xorChars("")),
        /* 2 */ xorString(xorChars("")),
        /* 3 */ xorString(xorChars("")),
        /* 4 */ xorString(xorChars("")),
        /* 5 */ xorString(xorChars("")),
        /* 6 */ xorString(xorChars("")),
        /* 7 */ xorString(xorChars("")),
        /* 8 */ xorString(xorChars("")),
        /* 9 */ xorString(xorChars("")),
    };

    public ResourceDialogs(Component parent)
    {
        this.parent = parent;
        resources = new Resources(keys[6]);
    }

    public void showAlert(DeletePartnerListener listener)
    {
        JOptionPane.showMessageDialog(
            this.parent,
            this.resources.getString(keys[8]),
            this.resources.getString(keys[3]),
            JOptionPane.ERROR_MESSAGE
        );


        listener.onAlertDismissed(this);
    }

    public void showAlertFor(DeletePartnerListener listener, String deletedPartner)
    {
        JOptionPane.showMessageDialog(
            this.parent,
            this.resources.getString(keys[7], deletedPartner),
            this.resources.getString(keys[3]),
            JOptionPane.ERROR_MESSAGE
        );


        listener.onAlertForDismissed(this);
    }

    public void showError(DeletePartnerListener listener)
    {
        JOptionPane.showMessageDialog(
            this.parent,
            this.resources.getString(keys[2]),
            this.resources.getString(keys[3]),
            JOptionPane.ERROR_MESSAGE
        );


        listener.onErrorDismissed(this);
    }

    public void confirmAction(DeletePartnerListener listener, String selectedPartnerName)
    {
        int response = JOptionPane.showConfirmDialog(
            this.parent,
            this.resources.getString(keys[1], selectedPartnerName),
            this.resources.getString(keys[0]),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE
        );

        if( response == JOptionPane.YES_OPTION )
        {
            listener.onActionConfirmed(this, selectedPartnerName);
        }
        else
        {
            listener.onActionRejected(this);
        }
    }

    public void showMessage(DeletePartnerListener listener, String selectedPartnerName)
    {
        JOptionPane.showMessageDialog(
            this.parent,
            this.resources.getString(keys[9], selectedPartnerName),
            this.resources.getString(keys[3]),
            JOptionPane.ERROR_MESSAGE
        );


        listener.onMessageDismissed(this);
    }

    public void showWarningDialog(DeletePartnerListener listener)
    {
        JOptionPane.showMessageDialog(
            this.parent,
            this.resources.getString(keys[5]),
            this.resources.getString(keys[4]),
            JOptionPane.INFORMATION_MESSAGE
        );
        listener.onWarningDismissed(this);
    }




        private static char[] xorChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 28;
            return chars;
        }

        private static String xorString(char[] chars)
        {
            for (int i = 0, l = chars.length; i < l; ++i)
                chars[i] ^= i % 5 == 0 ? 40 : i % 5 == 1 ? 58 : i % 5 == 2 ? 31 : i % 5 == 3 ? 60 : 28;
            return new String(chars).intern();
        }
}
