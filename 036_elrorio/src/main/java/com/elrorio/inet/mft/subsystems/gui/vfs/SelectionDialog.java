package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.ComponentEnabler;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog
{
    private static final Dimension dialogSize = new Dimension(500, 300);
    private final Localizer messages = new Localizer(strings[18]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JRadioButton firstOptionRadio;
    private final JRadioButton secondOptionRadio;
    private final JComboBox itemCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    private SelectionDialogPresenter presenter;

    public SelectionDialog(Component context)
    {
        dialog = DialogLayoutTools.createDialog(context);
        messageLabel = new JLabel();
        firstOptionRadio = new JRadioButton();
        secondOptionRadio = new JRadioButton();
        itemCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public void open(SelectionDialogPresenter presenter)
    {
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public void populateItems(Collection<String> items)
    {
        int flag = VfsToolkitPanel.controlFlag;
        itemCombo.removeAllItems();
        for (String item : items)
        {
            itemCombo.addItem(item);
            if (flag != 0) return;
        }
        secondOptionRadio.setEnabled(!items.isEmpty());
        firstOptionRadio.setSelected(true);
    }

    public boolean isFirstOptionSelected()
    {
        return firstOptionRadio.isSelected();
    }

    public void setFirstOptionSelected(boolean firstOptionSelected)
    {
        firstOptionRadio.setSelected(firstOptionSelected);
    }

    public boolean isSecondOptionSelected()
    {
        return secondOptionRadio.isSelected();
    }

    public void setSecondOptionSelected(boolean secondOptionSelected)
    {
        secondOptionRadio.setSelected(secondOptionSelected);
    }

    public String getSelectedItem()
    {
        return (String) itemCombo.getSelectedItem();
    }

    public void setSelectedItem(String item)
    {
        itemCombo.setSelectedItem(item);
    }

    public void resetSelection()
    {
        firstOptionRadio.setSelected(true);
    }

    protected void onOk()
    {
        presenter.onSelectionConfirmed(this);
    }

    protected void onCancel()
    {
        presenter.onSelectionCancelled(this);
    }

    private void initialize()
    {
        configureDialog();
        applyTexts();
        selectDefaults();
        registerListeners();
    }

    private void configureDialog()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void applyTexts()
    {
        dialog.setTitle(messages.getString(strings[11]));
        messageLabel.setText(messages.getString(strings[10]));
        firstOptionRadio.setText(messages.getString(strings[9]));
        secondOptionRadio.setText(messages.getString(strings[8]));
        okButton.setText(messages.getString(strings[7]));
        okButton.setMnemonic(messages.getMnemonic(strings[14]));
        cancelButton.setText(messages.getString(strings[13]));
        cancelButton.setMnemonic(messages.getMnemonic(strings[12]));
        DialogLayoutTools.equalizeSizes(okButton, cancelButton);
    }

    private void registerListeners()
    {
        DialogLayoutTools.groupButtons(firstOptionRadio, secondOptionRadio);
        ComponentEnabler.enableWhenSelected(secondOptionRadio, itemCombo);
        dialog.addWindowListener(new EmptySelectionException(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener2(this));
        bindKeyboardShortcuts();
    }

    private void selectDefaults()
    {
        firstOptionRadio.setSelected(true);
    }

    private JComponent createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createMessagePanel(), strings[15]);
        contentPane.add(createOptionsPanel(), strings[16]);
        contentPane.add(createButtonPanel(), strings[17]);
        return contentPane;
    }

    private JPanel createMessagePanel()
    {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new BottomEtchedBorder());
        return panel;
    }

    private JPanel createOptionsPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[4], strings[5]));
        panel.add(firstOptionRadio, strings[6]);
        panel.add(secondOptionRadio);
        panel.add(itemCombo, strings[3]);
        panel.setBorder(DialogLayoutTools.createContentBorder());
        return panel;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        panel.add(okButton, strings[1]);
        panel.add(cancelButton);
        panel.setBorder(DialogLayoutTools.createButtonBarBorder());
        return panel;
    }

    private void bindKeyboardShortcuts()
    {
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[19], okButton.getAction());
        DialogLayoutTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[20], cancelButton.getAction());
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] ss = new String[21];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++)
            {
                int mask;
                switch (position % 5)
                {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[position] ^= mask;
            }
            ss[index] = new String(chars).intern();
        }
        strings = ss;
    }
}
