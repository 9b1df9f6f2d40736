package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ConstantDialog {

    private static final Dimension SIZE = new Dimension(450, 250);

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JRadioButton stringValueButton;
    private final JTextField stringValueField;
    private final JRadioButton intValueButton;
    private final IntegerSpinner intValueField;
    private final JRadioButton booleanValueButton;
    private final JRadioButton trueValueButton;
    private final JRadioButton falseValueButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;

    private static final String[] resourceKeys = new String[]{
            decodeString(encodeChars("")),//0
            decodeString(encodeChars("")),//1
            decodeString(encodeChars("")),//2
            decodeString(encodeChars("")),//3
            decodeString(encodeChars("")),//4
            decodeString(encodeChars("")),//5
            decodeString(encodeChars("")),//6
            decodeString(encodeChars("")),//7
            decodeString(encodeChars("")),//8
            decodeString(encodeChars("")),//9
            decodeString(encodeChars("")),//10
            decodeString(encodeChars("")),//11
            decodeString(encodeChars("")),//12
            decodeString(encodeChars("")),//13
            decodeString(encodeChars("")),//14
            decodeString(encodeChars("")),//15
            decodeString(encodeChars("")),//16
            decodeString(encodeChars("")),//17
            decodeString(encodeChars("")),//18
            decodeString(encodeChars("")),//19
            decodeString(encodeChars("")),//20
            decodeString(encodeChars("")),//21
            decodeString(encodeChars("")),//22
            decodeString(encodeChars("")),//23
            decodeString(encodeChars("")),//24
    };

    public ConstantDialog(Component parent) {
        resources = new Resources(resourceKeys[24]);
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        stringValueButton = new JRadioButton();
        stringValueField = new JTextField();
        intValueButton = new JRadioButton();
        intValueField = new IntegerSpinner((long) Integer.MIN_VALUE, (long) Integer.MAX_VALUE, 1L, 0L);
        booleanValueButton = new JRadioButton();
        trueValueButton = new JRadioButton();
        falseValueButton = new JRadioButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public void reset() {
        stringValueField.setText("");
        intValueField.setIntValue(0);
        trueValueButton.setSelected(true);
        falseValueButton.setSelected(false);
        stringValueButton.setSelected(true);

        stringValueField.requestFocus();
    }

    public void setConstantType(Class expressionType) {
        if (expressionType == String.class) {
            stringValueButton.setSelected(true);
            stringValueField.requestFocus();
        }
        if (expressionType == Byte.class || expressionType == byte.class ||
                expressionType == Short.class || expressionType == short.class ||
                expressionType == Integer.class || expressionType == int.class ||
                expressionType == Long.class || expressionType == long.class) {
            intValueButton.setSelected(true);
            intValueField.requestFocus();
        }
        if (expressionType == Boolean.class || expressionType == boolean.class) {
            booleanValueButton.setSelected(true);
            trueValueButton.requestFocus();
        }
    }

    protected void onSubmitButtonActionPerformed() {
        if (stringValueButton.isSelected()) {
            listener.onSubmit(this, stringValueField.getText());
        }
        if (intValueButton.isSelected()) {
            listener.onSubmit(this, intValueField.getLongValue());
        }
        if (booleanValueButton.isSelected()) {
            listener.onSubmit(this, trueValueButton.isSelected());
        }
    }

    protected void onCancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void init() {
        initDialog();
        initI18n();
        initState();
        initListeners();
    }

    private void initState() {
        stringValueButton.setSelected(true);
        trueValueButton.setSelected(true);
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), resourceKeys[1]);
        contentPane.add(createDataPanel(), resourceKeys[0]);
        contentPane.add(createButtonBar(), resourceKeys[2]);
        return contentPane;
    }

    private JComponent createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[7], resourceKeys[8]));
        panel.add(stringValueButton);
        panel.add(stringValueField, resourceKeys[5]);
        panel.add(intValueButton);
        panel.add(intValueField, resourceKeys[4]);
        panel.add(booleanValueButton);
        panel.add(trueValueButton, resourceKeys[3]);
        panel.add(falseValueButton, resourceKeys[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[6], resourceKeys[10], ""));
        panel.add(submitButton, resourceKeys[9]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initListeners() {
        Enabler.bind(stringValueButton, stringValueField);
        Enabler.bind(intValueButton, intValueField);
        Enabler.bind(booleanValueButton, trueValueButton, falseValueButton);

        ButtonGroup group = new ButtonGroup();
        group.add(stringValueButton);
        group.add(intValueButton);
        group.add(booleanValueButton);

        ButtonGroup booleanGroup = new ButtonGroup();
        booleanGroup.add(trueValueButton);
        booleanGroup.add(falseValueButton);

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancelButtonActionPerformed();
            }
        });

        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSubmitButtonActionPerformed();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancelButtonActionPerformed();
            }
        });

        initStrokes();

        Registry.getClipboardMenuController().bind(stringValueField);
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[22], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[23], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(resourceKeys[11]));
        panelDescriptionLabel.setText(resources.getString(resourceKeys[20]));
        stringValueButton.setText(resources.getString(resourceKeys[16]));
        intValueButton.setText(resources.getString(resourceKeys[19]));
        booleanValueButton.setText(resources.getString(resourceKeys[18]));
        trueValueButton.setText(resources.getString(resourceKeys[17]));
        falseValueButton.setText(resources.getString(resourceKeys[21]));
        submitButton.setText(resources.getString(resourceKeys[14]));
        submitButton.setMnemonic(resources.getChar(resourceKeys[12]));
        cancelButton.setText(resources.getString(resourceKeys[13]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[15]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (27 ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] editText) {
        int index = -1;
        int n = editText.length;
        while (n > ++index) {
            editText[index] = (char) (editText[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 27 : 9 : 75 : 85 : 91));
        }
        return new String(editText).intern();
    }

    public interface Listener {
        void onSubmit(ConstantDialog source, String value);

        void onSubmit(ConstantDialog source, long value);

        void onSubmit(ConstantDialog source, boolean value);

        void onCancel(ConstantDialog source);
    }
}
