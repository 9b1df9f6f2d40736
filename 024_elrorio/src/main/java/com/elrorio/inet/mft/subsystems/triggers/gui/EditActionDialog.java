package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.NullTextListener;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextListener;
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

    private static final Dimension SIZE = new Dimension(550, 450);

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
    private TextListener variableField;
    private ActionItem currentItem;
    private static final String[] strings = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    public EditActionDialog(Component component, ActionItem[] items) {
        Assert.notNull(items);
        this.items = items;
        resources = new Resources(strings[20]);
        dialog = UITools.createDialog(component);
        panelDescriptionLabel = new JLabel();
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        variableField = new NullTextListener();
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

    public void setVariable(String value) {
        variableField.onText(value);
    }

    public void reset(String suggestedName) {
        for (ActionItem item : items) item.getPresenter().reset(suggestedName);
    }

    public ActionPresenter selectPresenter(Class actionClass) {
        currentItem = Algorithms.find(items, new ActionItem.Supports(actionClass));
        ((CardLayout) actionPanel.getLayout()).show(actionPanel, currentItem.toString());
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
        this.listener.onCancel(this);
    }

    public void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    public void addFunctionButtonActionPerformed() {
        listener.onAddFunction(this);
    }

    public void addButtonFocusGained(FocusEvent event) {
        Component opposite = event.getOppositeComponent();
        variableField = opposite instanceof JTextComponent ?
                new TextComponentInserter((JTextComponent) opposite) : new NullTextListener();
    }

    private void init() {
        initActionPanel();
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initI18n();
    }

    private void initActionPanel() {
        actionPanel.setBorder(null);
        for (ActionItem item : items) actionPanel.add(item.getComponent(), item.toString());
        currentItem = items[0];
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                EditActionDialog.this.windowClosing();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                addButtonFocusGained(event);
            }
        });
        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addVariableButtonActionPerformed();
            }
        });
        addFunctionButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                addButtonFocusGained(event);
            }
        });
        addFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addFunctionButtonActionPerformed();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancelButtonActionPerformed();
            }
        });
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[6]);
        panel.add(createDataPanel(), strings[5]);
        panel.add(createButtonBar(), strings[4]);
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel =  new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel =  new JPanel(new MigLayout(strings[3], strings[0], strings[1]));
        panel.add(actionPanel, strings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel =  new JPanel(new MigLayout(strings[3], strings[9], ""));
        panel.add(addVariableButton, strings[7]);
        panel.add(addFunctionButton);
        panel.add(submitButton, strings[8]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[22], submitButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[21], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[16]));
        panelDescriptionLabel.setText(resources.getString(strings[12]));
        addVariableButton.setText(resources.getString(strings[19]));
        addVariableButton.setMnemonic(resources.getChar(strings[14]));
        addFunctionButton.setText(resources.getString(strings[15]));
        addFunctionButton.setMnemonic(resources.getChar(strings[10]));
        submitButton.setText(resources.getString(strings[18]));
        submitButton.setMnemonic(resources.getChar(strings[11]));
        cancelButton.setText(resources.getString(strings[17]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 111; break;
                case 1: key = 2; break;
                case 2: key = 90; break;
                case 3: key = 62; break;
                default: key = 100; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Listener {

        public void onSubmit(EditActionDialog dialog);
        public void onCancel(EditActionDialog dialog);
        public void onAddVariable(EditActionDialog dialog);
        public void onAddFunction(EditActionDialog dialog);
    }
}
