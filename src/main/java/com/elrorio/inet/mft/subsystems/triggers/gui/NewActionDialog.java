package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class NewActionDialog {

    private static final Dimension SIZE = new Dimension(550, 450);
    private static final Icon HELP_ICON = new ImageIcon(NewActionDialog.class.getResource(decodeString(xorChars(""))), "");

    private final Resources resources = new Resources(encodedStrings[18]);

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel actionLabel;
    private final JComboBox actionBox;
    private final JLabel helpLabel;
    private final JPanel actionPanel;
    private final JButton addVariableButton;
    private final JButton addFunctionButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;
    private TextSink variableField;

    public static int debugFlag;
    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars("")), decodeString(xorChars("")),
                decodeString(xorChars(""))};
    }

    public NewActionDialog(Component parent, ActionItem[] actionItems) {
        int debugFlag = NewActionDialog.debugFlag;

        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        actionLabel = new JLabel();
        actionBox = new JComboBox<>(actionItems);
        helpLabel = new JLabel(HELP_ICON);
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        variableField = new NoOpTextSink();

        init();
        if (debugFlag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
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

    public void reset(String variableName) {
        int debugFlag = NewActionDialog.debugFlag;

        int i = 0;
        int j = actionBox.getItemCount();
        while (i < j) {
            ActionItem actionItem = (ActionItem) actionBox.getItemAt(i);
            actionItem.getPresenter().reset(variableName);
            i++;
            if (debugFlag != 0) {
                break;
            }
        }
    }

    public void setVariable(String variable) {
        variableField.insertText(variable);
    }

    public ActionPresenter getSelectedPresenter() {
        return ((ActionItem) actionBox.getSelectedItem()).getPresenter();
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void actionBoxItemChanged() {
        ActionItem actionItem = (ActionItem) actionBox.getSelectedItem();
        if (actionItem == null) {
            return;
        }

        ((CardLayout) actionPanel.getLayout()).show(actionPanel, actionItem.toString());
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

    public void addButtonFocusGained(FocusEvent e) {
        Component oppositeComponent = e.getOppositeComponent();
        variableField = oppositeComponent instanceof JTextComponent
                ? new TextComponentInserter((JTextComponent) oppositeComponent)
                : new NoOpTextSink();
    }

    public void helpLabelClicked() {
        listener.onHelp(this);
    }

    private void init() {
        initActionPanel();
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initI18n();
    }

    private void initActionPanel() {
        int debugFlag = NewActionDialog.debugFlag;

        actionPanel.setBorder(null);
        int i = 0;
        int j = actionBox.getItemCount();
        while (i < j) {
            ActionItem actionItem = (ActionItem) actionBox.getItemAt(i);
            actionPanel.add(actionItem.getComponent(), actionItem.toString());
            i++;
            if (debugFlag != 0) {
                break;
            }
        }

        actionBoxItemChanged();
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                NewActionDialog.this.windowClosing();
            }
        });

        actionBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                actionBoxItemChanged();
            }
        });

        helpLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                helpLabelClicked();
            }
        });

        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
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
            @Override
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
        contentPane.add(createDescriptionPanel(), encodedStrings[0]);
        contentPane.add(createDataPanel(), encodedStrings[1]);
        contentPane.add(createButtonBar(), encodedStrings[2]);

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        descriptionPanel.setBackground(Color.WHITE);

        descriptionPanel.add(panelDescriptionLabel);

        descriptionPanel.setBorder(new ButtomEtchedBorder());

        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(encodedStrings[25], encodedStrings[23], encodedStrings[21]));

        dataPanel.add(actionLabel);
        dataPanel.add(actionBox);
        dataPanel.add(helpLabel, encodedStrings[24]);
        dataPanel.add(actionPanel, encodedStrings[22]);

        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(encodedStrings[17], encodedStrings[15], ""));

        buttonBar.add(addVariableButton, encodedStrings[16]);
        buttonBar.add(addFunctionButton);
        buttonBar.add(submitButton, encodedStrings[14]);
        buttonBar.add(cancelButton);

        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, encodedStrings[20], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, encodedStrings[19], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(encodedStrings[7]));
        panelDescriptionLabel.setText(resources.getString(encodedStrings[8]));
        actionLabel.setText(resources.getString(encodedStrings[12]));
        addVariableButton.setText(resources.getString(encodedStrings[13]));
        addVariableButton.setMnemonic(resources.getChar(encodedStrings[6]));
        addFunctionButton.setText(resources.getString(encodedStrings[10]));
        addFunctionButton.setMnemonic(resources.getChar(encodedStrings[4]));
        submitButton.setText(resources.getString(encodedStrings[5]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[9]));
        cancelButton.setText(resources.getString(encodedStrings[3]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[11]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // First pass of the string table decoding: flips a single-character string with a fixed key
    private static char[] xorChars(String s) {
        int j = 0;
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            byte key = 0x26;
            chars[j] = (char) (chars[j] ^ key);
        }

        return chars;
    }

    // Second pass: XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        char[] charsInternal = chars;
        int length = charsInternal.length;
        int i = 0;
        while (i < (length = length)) {
            int m;
            switch (i % 5) {
                case 0: {
                    m = 92;
                    break;
                }
                case 1: {
                    m = 92;
                    break;
                }
                case 2: {
                    m = 49;
                    break;
                }
                case 3: {
                    m = 53;
                    break;
                }
                default: {
                    m = 38;
                    break;
                }
            }
            charsInternal[i] = (char) (charsInternal[i] ^ m);
            ++i;
        }

        return new String(charsInternal).intern();
    }

    public interface Listener {
        void onSubmit(NewActionDialog dialog);

        void onCancel(NewActionDialog dialog);

        void onAddVariable(NewActionDialog dialog);

        void onAddFunction(NewActionDialog dialog);

        void onHelp(NewActionDialog dialog);
    }
}
