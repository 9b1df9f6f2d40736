package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.inet.filetransfer.Registry;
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

import net.miginfocom.swing.MigLayout;

public class ConstantDialog {
    private static final String[] strings = new String[]{
	     /* 0*/ decode(toCharArray("")),
	     /* 1*/ decode(toCharArray("")),
	     /* 2*/ decode(toCharArray("")),
	     /* 3*/ decode(toCharArray("")),
	     /* 4*/ decode(toCharArray("")),
	     /* 5*/ decode(toCharArray("")),
	     /* 6*/ decode(toCharArray("")),
	     /* 7*/ decode(toCharArray("")),
	     /* 8*/ decode(toCharArray("")),
	     /* 9*/ decode(toCharArray("")),
	     /* 10*/ decode(toCharArray("")),
	     /* 11*/ decode(toCharArray("")),
	     /* 12*/ decode(toCharArray("")),
	     /* 13*/ decode(toCharArray("")),
	     /* 14*/ decode(toCharArray("")),
	     /* 15*/ decode(toCharArray("")),
	     /* 16*/ decode(toCharArray("")),
	     /* 17*/ decode(toCharArray("")),
	     /* 18*/ decode(toCharArray("")),
	     /* 19*/ decode(toCharArray("")),
	     /* 20*/ decode(toCharArray("")),
	     /* 21*/ decode(toCharArray("")),
	     /* 22*/ decode(toCharArray("")),
	     /* 23*/ decode(toCharArray("")),
	     /* 24*/ decode(toCharArray("")),
    };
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

    public ConstantDialog(Component parent) {
        resources = new Resources(strings[24]);
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        stringValueButton = new JRadioButton();
        stringValueField = new JTextField();
        intValueButton = new JRadioButton();
        intValueField = new IntegerSpinner(Integer.MIN_VALUE, Integer.MAX_VALUE, 1L, 0L);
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

    public void setConstantType(Class type) {    	
        if (type == String.class) {
            stringValueButton.setSelected(true);
            stringValueField.requestFocus();
            return;
        }
        if (type == Byte.class ||
                type == Byte.TYPE ||
                type == Short.class ||
                type == Short.TYPE ||
                type == Integer.class ||
                type == Integer.TYPE ||
                type == Long.class ||
                type == Long.TYPE) {
            intValueButton.setSelected(true);
            intValueField.requestFocus();
            return;
        }
        if (type == Boolean.class || type == Boolean.TYPE) {
            booleanValueButton.setSelected(true);
            trueValueButton.requestFocus();
        }
    }

    protected void onSubmitButtonActionPerformed() {
        if (stringValueButton.isSelected()) {
            listener.onSubmit(this, stringValueField.getText());
            return;
        }
        if (intValueButton.isSelected()) {
            listener.onSubmit(this, intValueField.getLongValue());
            return;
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
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[0]);
        contentPane.add(createDataPanel(), strings[1]);
        contentPane.add(createButtonBar(), strings[2]);
        return contentPane;
    }

    private JComponent createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private Component createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(strings[3], strings[22], strings[21]));
        dataPanel.add(stringValueButton);
        dataPanel.add(stringValueField, strings[20]);
        dataPanel.add(intValueButton);
        dataPanel.add(intValueField, strings[23]);
        dataPanel.add(booleanValueButton);
        dataPanel.add(trueValueButton, strings[19]);
        dataPanel.add(falseValueButton, strings[19]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[3], strings[4], ""));
        buttonPanel.add(submitButton, strings[5]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void initListeners() {
        Enabler.bind(stringValueButton, stringValueField);
        Enabler.bind(intValueButton, intValueField);
        Enabler.bind(booleanValueButton, trueValueButton, falseValueButton);

        ButtonGroup types = new ButtonGroup();
        types.add(stringValueButton);
        types.add(intValueButton);
        types.add(booleanValueButton);

        ButtonGroup booleanValues = new ButtonGroup();
        booleanValues.add(trueValueButton);
        booleanValues.add(falseValueButton);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancelButtonActionPerformed();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onSubmitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancelButtonActionPerformed();
            }
        });
        initStrokes();

        Registry.getClipboardMenuController().bind(stringValueField);
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[18], submitButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[17], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[16]));
        panelDescriptionLabel.setText(resources.getString(strings[11]));
        stringValueButton.setText(resources.getString(strings[15]));
        intValueButton.setText(resources.getString(strings[14]));
        booleanValueButton.setText(resources.getString(strings[8]));
        trueValueButton.setText(resources.getString(strings[7]));
        falseValueButton.setText(resources.getString(strings[13]));
        submitButton.setText(resources.getString(strings[12]));
        submitButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] toCharArray(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= (char)36;
        }
        return a;
    }

    private static String decode(char[] a) {
        for (int i = 0; i < a.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 36;
                    break;
            }
            a[i] ^= key;
        }
        return new String(a).intern();
    }

    public interface Listener {
        public void onSubmit(ConstantDialog dialog, String value);
        public void onSubmit(ConstantDialog dialog, long value);
        public void onSubmit(ConstantDialog dialog, boolean value);
        public void onCancel(ConstantDialog dialog);
    }
}
