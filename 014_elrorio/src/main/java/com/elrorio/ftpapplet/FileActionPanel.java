package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;

public class FileActionPanel extends JPanel
{
    private JButton newButton;
    private JButton renameButton;
    private JButton moveButton;
    private JButton deleteButton;
    private JButton refreshButton;
    private JButton closeButton;
    private ActionContext context;
    protected Resettable treeAdapter;
    protected TreeSelectionListener selectionListener;
    
    protected AppContext2 host;

    public FileActionPanel(ActionContext ctx, AppContext2 host)
    {
        treeAdapter = null;
        selectionListener = null;
        this.host = null;
        context = ctx;
        this.host = host;
        buildLayout();
        setBackground(context.settings.getBackgroundColor());
    }

    private void buildLayout()
    {
        refreshButton = new JButton(context.settings.getText(strings[2]));
        host.registerComponent((Component) refreshButton);
        closeButton = new JButton(context.settings.getText(strings[7]));
        host.registerComponent((Component) closeButton);
        setLayout(new BorderLayout());
        JPanel panel1 = this;
        if (AppContext2.flag == 0)
        {
            if (context.settings.isEditPanelEnabled())
            {
                newButton = new JButton(context.settings.getText(strings[5]));
                host.registerComponent((Component) newButton);
                renameButton = new JButton(context.settings.getText(strings[3]));
                host.registerComponent((Component) renameButton);
                moveButton = new JButton(context.settings.getText(strings[4]));
                host.registerComponent((Component) moveButton);
                deleteButton = new JButton(context.settings.getText(strings[0]));
                host.registerComponent((Component) deleteButton);
                newButton.setBackground(context.settings.getButtonColor());
                renameButton.setBackground(context.settings.getButtonColor());
                moveButton.setBackground(context.settings.getButtonColor());
                deleteButton.setBackground(context.settings.getButtonColor());
                JPanel panel = new JPanel(new FlowLayout());
                panel.add(newButton);
                panel.add(renameButton);
                panel.add(moveButton);
                panel.add(deleteButton);
                panel.setBackground(context.settings.getBackgroundColor());
                add(panel, strings[1]);
                if (context.settings.isEditAllowed())
                {
                    newButton.addActionListener(new NewItemAction(this));
                    renameButton.addActionListener(new RenameItemAction(this));
                    moveButton.addActionListener(new MoveItemAction(this));
                    deleteButton.addActionListener(new DeleteItemAction(this));
                    selectionListener = new TreeSelectionHandler(this);
                    treeAdapter = new ButtonsDisabler(this);
                }
                else
                {
                    renameButton.setEnabled(false);
                    moveButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    newButton.setEnabled(false);
                }
            }
            refreshButton.setBackground(context.settings.getButtonColor());
            closeButton.setBackground(context.settings.getButtonColor());
            panel1 = new JPanel(new FlowLayout(1));
        }
        panel1.add(refreshButton);
        panel1.add(closeButton);
        panel1.setBackground(context.settings.getBackgroundColor());
        add(panel1, strings[6]);
        closeButton.addActionListener(new CloseDialogListener(this));
        refreshButton.addActionListener(new RefreshActionListener2(this));
    }

    public ActionContext getContext()
    {
        return context;
    }

    static ActionContext contextOf(FileActionPanel panel)
    {
        return panel.context;
    }

    static JButton renameButtonOf(FileActionPanel panel)
    {
        return panel.renameButton;
    }

    static JButton refreshButtonOf(FileActionPanel panel)
    {
        return panel.refreshButton;
    }

    static JButton deleteButtonOf(FileActionPanel panel)
    {
        return panel.deleteButton;
    }

    static JButton moveButtonOf(FileActionPanel panel)
    {
        return panel.moveButton;
    }
    
    private static final String strings[];

    static {
        String as[] = new String[8];
        char ac[];
        int j = (ac = "".toCharArray()).length;
        for (int i = 0; j > i; i++)
        {
            char c  = ac[i];
            switch (i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x21);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x36);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x66);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x15);
                break;

            default:
                ac[i] = (char)(c ^ 0x30);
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
                ac1[l] = (char)(c2 ^ 0x21);
                break;

            case 1: // '\001'
                ac1[l] = (char)(c2 ^ 0x36);
                break;

            case 2: // '\002'
                ac1[l] = (char)(c2 ^ 0x66);
                break;

            case 3: // '\003'
                ac1[l] = (char)(c2 ^ 0x15);
                break;

            default:
                ac1[l] = (char)(c2 ^ 0x30);
                break;
            }
        }

        as[1] = (new String(ac1)).intern();
        char ac2[];
        int l1 = (ac2 = "".toCharArray()).length;
        for (int j1 = 0; l1 > j1; j1++)
        {
            char c4  = ac2[j1];
            switch (j1 % 5)
            {
            case 0: // '\0'
                ac2[j1] = (char)(c4 ^ 0x21);
                break;

            case 1: // '\001'
                ac2[j1] = (char)(c4 ^ 0x36);
                break;

            case 2: // '\002'
                ac2[j1] = (char)(c4 ^ 0x66);
                break;

            case 3: // '\003'
                ac2[j1] = (char)(c4 ^ 0x15);
                break;

            default:
                ac2[j1] = (char)(c4 ^ 0x30);
                break;
            }
        }

        as[2] = (new String(ac2)).intern();
        char ac3[];
        int i2 = (ac3 = "".toCharArray()).length;
        for (int k1 = 0; i2 > k1; k1++)
        {
            char c6  = ac3[k1];
            switch (k1 % 5)
            {
            case 0: // '\0'
                ac3[k1] = (char)(c6 ^ 0x21);
                break;

            case 1: // '\001'
                ac3[k1] = (char)(c6 ^ 0x36);
                break;

            case 2: // '\002'
                ac3[k1] = (char)(c6 ^ 0x66);
                break;

            case 3: // '\003'
                ac3[k1] = (char)(c6 ^ 0x15);
                break;

            default:
                ac3[k1] = (char)(c6 ^ 0x30);
                break;
            }
        }

        as[3] = (new String(ac3)).intern();
        char ac4[];
        int j2 = (ac4 = "".toCharArray()).length;
        for (int l2 = 0; j2 > l2; l2++)
        {
            char c8  = ac4[l2];
            switch (l2 % 5)
            {
            case 0: // '\0'
                ac4[l2] = (char)(c8 ^ 0x21);
                break;

            case 1: // '\001'
                ac4[l2] = (char)(c8 ^ 0x36);
                break;

            case 2: // '\002'
                ac4[l2] = (char)(c8 ^ 0x66);
                break;

            case 3: // '\003'
                ac4[l2] = (char)(c8 ^ 0x15);
                break;

            default:
                ac4[l2] = (char)(c8 ^ 0x30);
                break;
            }
        }

        as[4] = (new String(ac4)).intern();
        char ac5[];
        int k2 = (ac5 = "".toCharArray()).length;
        for (int i3 = 0; k2 > i3; i3++)
        {
            char c10 = ac5[i3];
            switch (i3 % 5)
            {
            case 0: // '\0'
                ac5[i3] = (char)(c10 ^ 0x21);
                break;

            case 1: // '\001'
                ac5[i3] = (char)(c10 ^ 0x36);
                break;

            case 2: // '\002'
                ac5[i3] = (char)(c10 ^ 0x66);
                break;

            case 3: // '\003'
                ac5[i3] = (char)(c10 ^ 0x15);
                break;

            default:
                ac5[i3] = (char)(c10 ^ 0x30);
                break;
            }
        }

        as[5] = (new String(ac5)).intern();
        char ac6[];
        int l3 = (ac6 = "".toCharArray()).length;
        for (int j3 = 0; l3 > j3; j3++)
        {
            char c12 = ac6[j3];
            switch (j3 % 5)
            {
            case 0: // '\0'
                ac6[j3] = (char)(c12 ^ 0x21);
                break;

            case 1: // '\001'
                ac6[j3] = (char)(c12 ^ 0x36);
                break;

            case 2: // '\002'
                ac6[j3] = (char)(c12 ^ 0x66);
                break;

            case 3: // '\003'
                ac6[j3] = (char)(c12 ^ 0x15);
                break;

            default:
                ac6[j3] = (char)(c12 ^ 0x30);
                break;
            }
        }

        as[6] = (new String(ac6)).intern();
        char ac7[];
        int i4 = (ac7 = "".toCharArray()).length;
        for (int k3 = 0; i4 > k3; k3++)
        {
            char c14 = ac7[k3];
            switch (k3 % 5)
            {
            case 0: // '\0'
                ac7[k3] = (char)(c14 ^ 0x21);
                break;

            case 1: // '\001'
                ac7[k3] = (char)(c14 ^ 0x36);
                break;

            case 2: // '\002'
                ac7[k3] = (char)(c14 ^ 0x66);
                break;

            case 3: // '\003'
                ac7[k3] = (char)(c14 ^ 0x15);
                break;

            default:
                ac7[k3] = (char)(c14 ^ 0x30);
                break;
            }
        }

        as[7] = (new String(ac7)).intern();
        
        strings = as;
    }
}
