package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings({"WeakerAccess", "FieldNamingConvention", "MagicNumber", "magic"})
public class NavigationDialog implements PresentableView
{

    //--- Constants -------------------------------------------------------

    private final static Dimension dialogSize = new Dimension(600, 500);

    //--- Attributes ------------------------------------------------------

    private final Resources resources;

    private final ComponentTreePanel componentTreePanel;
    private final JButton okButton;
    private final JButton cancelButton;

    private final JDialog dialog;

    private final List<TreeItemListener> items;

    private RewriteRuleListener3 listener;

    public static int state;

    private static final String[] strings;

    //--- Constructors ----------------------------------------------------

    public NavigationDialog(Component parent)
    {
        int state = NavigationDialog.state;
        resources = new Resources(strings[4]);

        componentTreePanel = new ComponentTreePanel();
        okButton = new JButton();
        cancelButton = new JButton();

        dialog = UITools.createDialog(parent);

        items = CollectionTools.newLinkedList();

        initDialog();
        if(state != 0) Message.enabled = !Message.enabled;
    }

    //--- Business Methods ------------------------------------------------


    public void uiUpdated()
    {
        Algorithms.forEach(items, new UINotifier.UIUpdater());
        dialog.repaint();
    }


    public void localeUpdated(Locale locale)
    {
        resources.setLocale(locale);

        updateTexts();

        Algorithms.forEach(items, new UINotifier.LocaleUpdater(locale));
        dialog.repaint();
    }


    public void present(RewriteRuleListener3 listener)
    {
        Assert.notNull(listener);
        this.listener = listener;

        if(items.size() > 0)
        {
            componentTreePanel.selectComponent(0);
            componentTreePanel.showComponent(items.get(0).getTreeItem().getName());
        }

        dialog.setVisible(true);
    }


    public void onFinish()
    {
        dialog.setVisible(false);
        dialog.dispose();
    }


    @SuppressWarnings({"UnusedDeclaration"})
    public void onMessage(String message)
    {
        componentTreePanel.showComponent(message);
    }


    @SuppressWarnings({"UnusedDeclaration"})
    public ConnectionLifecycle[] getItems()
    {
        return items.toArray(new ConnectionLifecycle[items.size()]);
    }


    public void onThrowable(Throwable t)
    {
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[1]), t);
    }


    public void onException(Exception e)
    {
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[0]), e);
    }


    public void addItem(TreeItemListener item)
    {
        items.add(item);
        componentTreePanel.addNode(item.getTreeItem());
        componentTreePanel.expandPathTo(item.getTreeItem());
    }


    public Component getComponent()
    {
        return dialog;
    }

    //--- Non-API Methods -------------------------------------------------

    @SuppressWarnings({"UnusedDeclaration"})
    private void onAccept()
    {
        listener.updateRule(this, componentTreePanel.getSelectedNodeName());
    }
    
    @SuppressWarnings({"UnusedDeclaration"})
    private void onCancel()
    {
        onDismiss();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private void onConfirm()
    {
        listener.addRule(this);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private void onDismiss()
    {
        listener.removeRule(this);
    }

    private void initDialog()
    {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowCloseAdapter(this));
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);

        setupKeyStrokes();
        updateTexts();
    }

    private JPanel createContentPanel()
    {
        componentTreePanel.addTreeSelectionListener(new TreeSelectionReloader(this));

        JPanel treePanel = new JPanel(new BorderLayout(0, 0));
        treePanel.add(componentTreePanel, strings[11]);
        treePanel.setBorder(UITools.createRecommendedBorder());

        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(treePanel, strings[11]);
        contentPanel.add(createButtonPanel(), strings[10]);

        return contentPanel;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[14], ""));

        okButton.addActionListener(new ReloadActionListener(this));
        panel.add(okButton, strings[13]);
        cancelButton.addActionListener(new DismissActionListener(this));
        panel.add(cancelButton);
        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private void setupKeyStrokes()
    {
        UITools.setupStroke(componentTreePanel, KeyEvent.VK_ENTER, strings[2], okButton.getAction());
        UITools.setupStroke(componentTreePanel, KeyEvent.VK_ESCAPE, strings[3], cancelButton.getAction());
    }

    private void updateTexts()
    {
        dialog.setTitle(resources.getString(strings[8]));

        okButton.setText(resources.getString(strings[9]));
        okButton.setMnemonic(resources.getChar(strings[5]));

        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void invokeCancel(NavigationDialog dialog)
    {
        dialog.onCancel();
    }

    static void invokeAccept(NavigationDialog dialog)
    {
        dialog.onAccept();
    }

    static void invokeConfirm(NavigationDialog dialog)
    {
        dialog.onConfirm();
    }

    static void invokeDismiss(NavigationDialog dialog)
    {
        dialog.onDismiss();
    }


    static
    {
        strings = new String[15];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            //noinspection MagicNumber
            chars[0] ^= 52;
        return chars;
    }

    private static String decodeString(char chars[])
    {
        int i, j;
        char chars1[];
        int k;
        char c;
        j = (chars1 = chars).length;
        for(i = 0; j > i; i++) {
            k = i;
            c = chars1[k];
            switch(i % 5) {
                case 0:
                    chars1[k] = (char) (c ^ (62));
                    break;

                case 1:
                    chars1[k] = (char) (c ^ (102));
                    break;

                case 2:
                    chars1[k] = (char) (c ^ (33));
                    break;

                case 3:
                    chars1[k] = (char) (c ^ (60));
                    break;

                default:
                    chars1[k] = (char) (c ^ (52));
                    break;
            }
        }

        return (new String(chars1)).intern();
    }
}
