package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TabbedOptionsDialog
{

    private static final Dimension defaultSize = new Dimension(800, 600);
    private final Resources resources = new Resources(ENCODED_STRINGS[12]);
    private final JDialog dialog;
    private final JTabbedPane tabbedPane;
    private final JButton okButton;
    private final JButton cancelButton;

    private ItemChangeListener listener;

    public TabbedOptionsDialog(Component owner)
    {
        dialog = UITools.createDialog(owner);
        tabbedPane = new JTabbedPane();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(ItemChangeListener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public void addTab(TitledComponent component)
    {
        tabbedPane.addTab(component.getTitle(), component.getComponent());
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    protected void onOk()
    {
        listener.itemAdded(this);
    }

    protected void onCancel()
    {
        listener.itemRemoved(this);
    }

    private void initialize()
    {
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void configureDialog()
    {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
    }

    private void applyTexts()
    {
        dialog.setTitle(resources.getString(ENCODED_STRINGS[2]));
        okButton.setText(resources.getString(ENCODED_STRINGS[4]));
        okButton.setMnemonic(resources.getChar(ENCODED_STRINGS[6]));
        cancelButton.setText(resources.getString(ENCODED_STRINGS[3]));
        cancelButton.setMnemonic(resources.getChar(ENCODED_STRINGS[5]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners()
    {
        dialog.addWindowListener(new WindowCloseAdapter8(this));
        okButton.addActionListener(new DialogOkActionListener(this));
        cancelButton.addActionListener(new DelegateActionListener(this));
        setupKeyStrokes();
    }

    private Container buildContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildTabPanel(), ENCODED_STRINGS[0]);
        contentPane.add(buildButtonPanel(), ENCODED_STRINGS[1]);
        return contentPane;
    }

    private JComponent buildTabPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane, ENCODED_STRINGS[0]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new MigLayout(ENCODED_STRINGS[8],
                                                      ENCODED_STRINGS[7], ""));
        buttonPanel.add(okButton, ENCODED_STRINGS[9]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    private void setupKeyStrokes()
    {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER,
                            ENCODED_STRINGS[11],
                            okButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE,
                            ENCODED_STRINGS[10],
                            cancelButton.getAction());
    }

    private static final String[] ENCODED_STRINGS = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
