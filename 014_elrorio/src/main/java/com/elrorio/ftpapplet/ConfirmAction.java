package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Shows a message before running the panel's action, if the panel allows it. */
class ConfirmAction implements ActionListener
{
    final ActionPanel owner;

    ConfirmAction(ActionPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean flag = ActionPanel.canProceed(owner);
        if (AppContext2.flag != 0)
        {
            ActionPanel.runAction(owner);
            return;
        }
        if (flag)
        {
            String s = ActionPanel.getHost(owner).getResources().getMessage(strings[0]);
            JOptionPane.showMessageDialog(ActionPanel.getHost(owner).getFrame(), s, ActionPanel.getHost(owner).getResources().getMessage(strings[1]), -1);
            ActionPanel.runAction(owner);
        }
    }

    private static final String strings[];

    static {
        String as[] = new String[2];
        char ac[];
        int j = (ac = "".toCharArray()).length;
        for (int i = 0; j > i; i++)
        {
            char c  = ac[i];
            switch (i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x4d);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x14);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x58);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x6c);
                break;

            default:
                ac[i] = (char)(c ^ 0x1);
                break;
            }
        }

        as[0] = (new String(ac)).intern();
        char ac1[];
        int i1 = (ac1 = "".toCharArray()).length;
        for (int l = 0; i1 > l; l++)
        {
            char c2  = ac1[l];
            switch (l % 5)
            {
            case 0: // '\0'
                ac1[l] = (char)(c2 ^ 0x4d);
                break;

            case 1: // '\001'
                ac1[l] = (char)(c2 ^ 0x14);
                break;

            case 2: // '\002'
                ac1[l] = (char)(c2 ^ 0x58);
                break;

            case 3: // '\003'
                ac1[l] = (char)(c2 ^ 0x6c);
                break;

            default:
                ac1[l] = (char)(c2 ^ 0x1);
                break;
            }
        }

        as[1] = (new String(ac1)).intern();
        
        strings = as;
    }
}
