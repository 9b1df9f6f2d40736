package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DropZoneDialog {
    private static final Dimension dialogSize = new Dimension(400, 420);
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel, pathLabel;
    private final JTextField pathField;
    private final JLabel nameLabel, descriptionLabel;
    private final JTextField aliasField, descriptionField;
    private final JLabel selectLabel;
    private final JComboBox selectCombo;
    private final JCheckBox firstOption, secondOption, optionalCheck, secondaryCheck;
    private final JComboBox optionalCombo;
	private final JComboBox secondaryCombo;
	private final JButton okButton, cancelButton;
	private DropZoneDialogListener listener;
	private static final String[] labels = new String[]{
		decodeString(decodeChars("")), //0
		decodeString(decodeChars("")), //1
		decodeString(decodeChars("")), //2
		decodeString(decodeChars("")), //3
		decodeString(decodeChars("")), //4
		decodeString(decodeChars("")), //5
		decodeString(decodeChars("")), //6
		decodeString(decodeChars("")), //7
		decodeString(decodeChars("")), //8
		decodeString(decodeChars("")), //9
		decodeString(decodeChars("")), //10
		decodeString(decodeChars("")), //11
		decodeString(decodeChars("")), //12
		decodeString(decodeChars("")), //13
		decodeString(decodeChars("")), //14
		decodeString(decodeChars("")), //15
		decodeString(decodeChars("")), //16
		decodeString(decodeChars("")), //17
		decodeString(decodeChars("")), //18
		decodeString(decodeChars("")), //19
		decodeString(decodeChars("")), //20
		decodeString(decodeChars("")), //21
		decodeString(decodeChars("")), //22
		decodeString(decodeChars("")), //23
		decodeString(decodeChars("")), //24
		decodeString(decodeChars("")), //25
		decodeString(decodeChars("")), //26
		decodeString(decodeChars("")) //27
	};
	
	public DropZoneDialog(Component parent) {
		int mode = DropZoneFlags.mode;
    	resources = new Resources(labels[5]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        pathLabel = new JLabel();
        pathField = new JTextField();
        nameLabel = new JLabel();
        aliasField = new JTextField();
        selectLabel = new JLabel();
        selectCombo = new JComboBox();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        firstOption = new JCheckBox();
        secondOption = new JCheckBox();
        optionalCheck = new JCheckBox();
        optionalCombo = new JComboBox();
        secondaryCheck = new JCheckBox();
        secondaryCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        setup();
        if (mode != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private void setup() {
        configure();
        applyLabels();
        bindListeners();
    }

    private void configure() {
        dialog.setContentPane(createContent());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContent() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(createHeader(), labels[10]);
        content.add(createForm(), labels[9]);
        content.add(createButtons(), labels[8]);
        return content;
    }

    private JPanel createHeader() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        p.setBackground(Color.WHITE);
        p.add(headerLabel);
        p.setBorder(new ButtomEtchedBorder());
        return p;
    }

    private JPanel createForm() {
        aliasField.setEditable(false);
        selectCombo.setEditable(false);
        optionalCombo.setEditable(false);
        new EnablingController(optionalCheck, new JComponent[]{optionalCombo});
        secondaryCombo.setEditable(false);
        new EnablingController(secondaryCheck, new JComponent[]{secondaryCombo});
        JPanel form = new JPanel(new MigLayout(labels[1], labels[3], labels[4]));
        form.add(pathLabel);
        form.add(pathField);
        form.add(nameLabel);
        form.add(aliasField);
        form.add(selectLabel);
        form.add(selectCombo, labels[2]);
        form.add(descriptionLabel);
        form.add(descriptionField);
        form.add(optionalCheck);
        form.add(optionalCombo, labels[2]);
        form.add(secondaryCheck);
        form.add(secondaryCombo, labels[2]);
        form.add(firstOption, labels[0]);
        form.add(secondOption, labels[0]);
        form.setBorder(UITools.createDataBorder());
        return form;
    }

    private JPanel createButtons() {
        JPanel buttons = new JPanel(new MigLayout(labels[25], labels[27], ""));
        buttons.add(okButton, labels[26]);
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createRecommendedBorder());
        return buttons;
    }

    private void bindListeners() {
        dialog.addWindowListener(new HCloseAdapter(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        pathField.getDocument().addDocumentListener(new PathDocumentListener(this));
        setupShortcuts();
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(aliasField);
        Registry.getClipboardMenuController().bind(descriptionField);
    }

    protected void onOk() {
        listener.accepted(this);
    }

    protected void onCancel() {
        listener.cancelled(this);
    }

    protected void onWindowClosing() {
        onCancel();
    }
    
    protected void onSubmit() {
    	listener.pathChanged(DropZoneDialog.this, pathField.getText());
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, labels[7], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[6], cancelButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(labels[20]));
        headerLabel.setText(resources.getString(labels[17]));
        pathLabel.setText(resources.getString(labels[12]));
        nameLabel.setText(resources.getString(labels[15]));
        selectLabel.setText(resources.getString(labels[21]));
        descriptionLabel.setText(resources.getString(labels[18]));
        firstOption.setText(resources.getString(labels[11]));
        secondOption.setText(resources.getString(labels[13]));
        optionalCheck.setText(resources.getString(labels[14]));
        secondaryCheck.setText(resources.getString(labels[19]));
        okButton.setText(resources.getString(labels[22]));
        okButton.setMnemonic(resources.getChar(labels[16]));
        cancelButton.setText(resources.getString(labels[24]));
        cancelButton.setMnemonic(resources.getChar(labels[23]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void open(DropZoneDialogListener listener) {
    	Assert.notNull(listener);
    	this.listener = listener;
        dialog.setVisible(true);
    }
    
    public void dispose() {
        dialog.dispose();
    }
    
    public void setComboItems(Iterable<String> items) {
    	fillComboBox(selectCombo, items);
    }
    
    public void setOptionalItems(Iterable<String> items) {
    	fillComboBox(optionalCombo, items);
    	if (optionalCombo.getItemCount() == 0) {
    		optionalCheck.setSelected(false);
    		optionalCheck.setEnabled(false);
    		if (DropZoneFlags.mode == 0) {
    			return;
    		}
    	}
    	optionalCheck.setEnabled(true);
    }
    
    public void setSecondaryItems(Iterable<String> items) {
    	fillComboBox(secondaryCombo, items);
    	if (secondaryCombo.getItemCount() == 0) {
    		secondaryCheck.setSelected(false);
    		secondaryCheck.setEnabled(false);
    		if (DropZoneFlags.mode == 0) {
    			return;
    		}
    	}
    	secondaryCheck.setEnabled(true);
    }
    
    public String getPath() {
    	return pathField.getText();
    }
    
    public void setPath(String value) {
    	pathField.setText(value);
    }
    
    public void setAlias(String value) {
    	aliasField.setText(value);
    }
    
    public String getSelectedCombo() {
    	return selectCombo.getSelectedItem().toString();
    }
    
    public void setSelectedCombo(String value) {
    	selectCombo.setSelectedItem(value);
    }
    
    public String getDescription() {
    	return descriptionField.getText();
    }
    
    public void setDescription(String value) {
    	descriptionField.setText(value);
    }
    
    public boolean isFirstOption() {
    	return firstOption.isSelected();
    }
    
    public void setFirstOption(boolean value) {
    	firstOption.setSelected(value);
    }
    
    public boolean isSecondOption() {
    	return secondOption.isSelected();
    }
    
    public void setSecondOption(boolean value) {
    	secondOption.setSelected(value);
    }
    
    public String getOptionalItem() {
    	return optionalCheck.isSelected() ? optionalCombo.getSelectedItem().toString() : null;
    }
    
    public void setOptionalItem(String value) {
    	if (StringTools.isValidString(value)) {
    		optionalCombo.setSelectedItem(value);
    		optionalCheck.setSelected(true);
    		if (DropZoneFlags.mode == 0) {
    			return;
    		}
    	}
    	optionalCheck.setSelected(false);
    }
    
    public String getSecondaryItem() {
    	return secondaryCheck.isSelected() ? secondaryCombo.getSelectedItem().toString() : null;
    }
    
    public void setSecondaryItem(String value) {
    	if (StringTools.isValidString(value)) {
    		secondaryCombo.setSelectedItem(value);
    		secondaryCheck.setSelected(true);
    		if (DropZoneFlags.mode == 0) {
    			return;
    		}
    	}
    	secondaryCheck.setSelected(false);
    }
    
    private void fillComboBox(JComboBox combo, Iterable<String> items) {
    	int mode = DropZoneFlags.mode;
    	combo.setEditable(true);
    	combo.removeAllItems();
    	for (String item : items) {
    		combo.addItem(item);
    		if (mode != 0) {
    			break;
    		}
    	}
    	combo.setEditable(false);
    }
    
	private static char[] decodeChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 87);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 111 : i % 5 == 1 ? 32 : i % 5 == 2 ? 73 : i % 5 == 3 ? 96 : 87));
		}
		return new String(chars).intern();
	}
}
