package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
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
    private TextSink variableField;
    private ActionItem currentItem;

    public EditActionDialog(Component parent, ActionItem[] items) {
        super();
        Assert.notNull(items);
        this.items = items;
        resources = new Resources(strings[12]);
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        variableField = new NoOpTextSink();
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
        variableField.insertText(value);
    }

    public void reset(String message) {
        for (ActionItem item: items) item.getPresenter().reset(message);
    }

    public ActionPresenter selectPresenter(Class eventClass) {
        currentItem = Algorithms.find(items, new ActionItem.Supports(eventClass));
        ((CardLayout)actionPanel.getLayout()).show(actionPanel, currentItem.toString());
        return currentItem.getPresenter();
    }

    public ActionPresenter getPresenter() {
        return currentItem.getPresenter();
    }

    // listener stuff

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
        Component opposite = event.getOppositeComponent();
        variableField = opposite instanceof JTextComponent ?
                        new TextComponentInserter((JTextComponent)opposite) :
                        new NoOpTextSink();
    }

    // private methods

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
        for (ActionItem actionItem: items) {
            actionPanel.add(actionItem.getComponent(), actionItem.toString());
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
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[11]);
        contentPane.add(createDataPanel(), strings[9]);
        contentPane.add(createButtonBar(), strings[10]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[3], strings[1]));
        panel.add(actionPanel, strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[8], ""));
        panel.add(addVariableButton, strings[6]);
        panel.add(addFunctionButton);
        panel.add(submitButton, strings[7]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke(((JComponent)dialog.getContentPane()), 10, strings[5], submitButton.getAction());
        UITools.setupStroke(((JComponent)dialog.getContentPane()), 27, strings[4], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[16]));
        panelDescriptionLabel.setText(resources.getString(strings[21]));
        addVariableButton.setText(resources.getString(strings[19]));
        addVariableButton.setMnemonic(resources.getChar(strings[18]));
        addFunctionButton.setText(resources.getString(strings[14]));
        addFunctionButton.setMnemonic(resources.getChar(strings[22]));
        submitButton.setText(resources.getString(strings[20]));
        submitButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[17]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public static interface Listener {
        void onSubmit(EditActionDialog dialog);
        void onCancel(EditActionDialog dialog);
        void onAddVariable(EditActionDialog dialog);
        void onAddFunction(EditActionDialog dialog);
    }

    // private statics

    private static final Dimension SIZE = new Dimension(550, 450);
    
    private static final String[] strings;
    
    static {
        strings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
        };
    }
    
    private static char[] prepareChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(0x55 ^ c[0]);
        }
        return c;
    }
    
    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeString(char[] c) {
        for (int n0 = 0; n0 < c.length; n0++) {
            int n4;
            switch (n0 % 5) {
                case 0: {
                    n4 = 106; break;
                }
                case 1: {
                    n4 = 41; break;
                }
                case 2: {
                    n4 = 41; break;
                }
                case 3: {
                    n4 = 69; break;
                }
                default: {
                    n4 = 85;
                }
            }
            c[n0] = (char)(c[n0] ^ n4);
        }
        return new String(c).intern();
    }
}
