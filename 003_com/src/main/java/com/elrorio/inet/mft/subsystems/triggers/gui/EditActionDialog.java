package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement.NullElement;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class EditActionDialog {

    private static final Dimension SIZE = new Dimension(500, 450);

    private final ActionItem[] items;
    private final Resources resources;

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JPanel actionPanel;
    private final JButton addVariableButton;
    private final JButton addFunctionButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;
    private TextElement variableField;

    private ActionItem currentItem;

    public EditActionDialog(Component parent, ActionItem[] items) {
        Assert.notNull(items);
        this.items = items;

        resources = new Resources(encryptedStrings[7]);
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();

        variableField = new NullElement();

        init();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setVariable(String variableName) {
        variableField.insertText(variableName);
    }

    public void reset() {
        for (ActionItem item : items) {
            item.getPresenter().reset();
        }
    }

    public ActionPresenter selectPresenter(Class actionClass) {
        currentItem = Algorithms.find(items, new ActionItem.Supports(actionClass));
        ((CardLayout)actionPanel.getLayout()).show(actionPanel, currentItem.toString());

        return currentItem.getPresenter();
    }

    public ActionPresenter getPresenter() {
        return currentItem.getPresenter();
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    public void addFunctionButtonActionPerformed() {
        listener.onAddFunction(this);
    }

    public void addButtonFocusGained(FocusEvent event) {
        Component component = event.getOppositeComponent();

        variableField = component instanceof JTextComponent ? new JTextComponentElement((JTextComponent) component) : new NullElement();
    }

    private void init() {
        initActionPanel();
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();        
    }

    private void initActionPanel() {
        actionPanel.setBorder(null);
        for (ActionItem item : items) {
            actionPanel.add(item.getComponent(), item.toString());
        }

        currentItem = items[0];
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                EditActionDialog.this.windowClosing();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                addButtonFocusGained(e);
            }
        });
        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addVariableButtonActionPerformed();
            }
        });
        addFunctionButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                addButtonFocusGained(e);
            }
        });
        addFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFunctionButtonActionPerformed();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createDescriptionPanel(), encryptedStrings[6]);
        contentPanel.add(createDataPanel(), encryptedStrings[4]);
        contentPanel.add(createButtonBar(), encryptedStrings[5]);

        return contentPanel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(encryptedStrings[3], encryptedStrings[2], encryptedStrings[0]));
        dataPanel.add(actionPanel, encryptedStrings[1]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encryptedStrings[3], encryptedStrings[9], ""));
        panel.add(addVariableButton, encryptedStrings[10]);
        panel.add(addFunctionButton);
        panel.add(submitButton, encryptedStrings[8]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encryptedStrings[11], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encryptedStrings[12], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(encryptedStrings[19]));
        panelDescriptionLabel.setText(resources.getString(encryptedStrings[13]));
        addVariableButton.setText(resources.getString(encryptedStrings[22]));
        addVariableButton.setMnemonic(resources.getChar(encryptedStrings[20]));
        addFunctionButton.setText(resources.getString(encryptedStrings[18]));
        addFunctionButton.setMnemonic(resources.getChar(encryptedStrings[14]));
        submitButton.setText(resources.getString(encryptedStrings[16]));
        submitButton.setMnemonic(resources.getChar(encryptedStrings[15]));
        cancelButton.setText(resources.getString(encryptedStrings[17]));
        cancelButton.setMnemonic(resources.getChar(encryptedStrings[21]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static final String[] encryptedStrings = new String[] {
        /*   0 */ xorDecode(toXorChars("")),
        /*   1 */ xorDecode(toXorChars("")),
        /*   2 */ xorDecode(toXorChars("")),
        /*   3 */ xorDecode(toXorChars("")),
        /*   4 */ xorDecode(toXorChars("")),
        /*   5 */ xorDecode(toXorChars("")),
        /*   6 */ xorDecode(toXorChars("")),
        /*   7 */ xorDecode(toXorChars("")),
        /*   8 */ xorDecode(toXorChars("")),
        /*   9 */ xorDecode(toXorChars("")),
        /*  10 */ xorDecode(toXorChars("")),
        /*  11 */ xorDecode(toXorChars("")),
        /*  12 */ xorDecode(toXorChars("")),
        /*  13 */ xorDecode(toXorChars("")),
        /*  14 */ xorDecode(toXorChars("")),
        /*  15 */ xorDecode(toXorChars("")),
        /*  16 */ xorDecode(toXorChars("")),
        /*  17 */ xorDecode(toXorChars("")),
        /*  18 */ xorDecode(toXorChars("")),
        /*  19 */ xorDecode(toXorChars("")),
        /*  20 */ xorDecode(toXorChars("")),
        /*  21 */ xorDecode(toXorChars("")),
        /*  22 */ xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 21; break;
                case 1: chars[i] ^= 5; break;
                case 2: chars[i] ^= 120; break;
                case 3: chars[i] ^= 111; break;
                default: chars[i] ^= 26;
            }
        }

        return new String(chars).intern();
    }
        
    public interface Listener {

        void onSubmit(EditActionDialog current);

        void onCancel(EditActionDialog current);

        void onAddVariable(EditActionDialog current);

        void onAddFunction(EditActionDialog current);
    }
}
