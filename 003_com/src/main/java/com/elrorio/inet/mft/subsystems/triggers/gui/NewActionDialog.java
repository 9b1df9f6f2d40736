package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement$NullElement;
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class NewActionDialog{

    private static final Dimension SIZE = new Dimension(500, 450);
    
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel actionLabel;
    private final JComboBox actionBox;
    private final JPanel actionPanel;
    private final JButton addVariableButton;
    private final JButton addFunctionButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private NewActionDialog$Listener listener;
    private TextElement variableField;

    public NewActionDialog(Component parent, ActionItem[] actions){
    	int flag = shortCircuitFlag;
        this.resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        actionLabel = new JLabel();
        actionBox = new JComboBox(actions);
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        variableField = new TextElement$NullElement();
        init();
        if(flag != 0){
        	AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public JDialog getDialog(){
        return dialog;
    }

    public void show(NewActionDialog$Listener listener){
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide(){
        dialog.dispose();
    }

    public void reset(){
    	int flag = shortCircuitFlag;
        for(int i = 0, n = actionBox.getItemCount(); i < n; i++){
            ((ActionItem)actionBox.getItemAt(i)).getPresenter().reset();
            if(flag != 0){
            	break;
            }
        }
    }

    public void setVariable(String variable){
        variableField.insertText(variable);
    }

    public ActionPresenter getSelectedPresenter(){
        return ((ActionItem)actionBox.getSelectedItem()).getPresenter();
    }

    public void windowClosing(){
        cancelButtonActionPerformed();
    }

    public void actionBoxItemChanged(){
        ActionItem action = (ActionItem)actionBox.getSelectedItem();
        if(action == null){
            return;
         }
        ((CardLayout)actionPanel.getLayout()).show(actionPanel, action.toString());
    }

    public void submitButtonActionPerformed(){
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed(){
        listener.onCancel(this);
    }

    public void addVariableButtonActionPerformed(){
        listener.onAddVariable(this);
    }

    public void addFunctionButtonActionPerformed(){
        listener.onAddFunction(this);
    }

    public void addButtonFocusGained(FocusEvent e){
    	Component previousOwner = e.getOppositeComponent();
        variableField = previousOwner instanceof JTextComponent ? new JTextComponentElement((JTextComponent)previousOwner) : new TextElement$NullElement();
    }

    private void init(){
        initActionPanel();
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();
    }

    private void initActionPanel(){
    	int flag = shortCircuitFlag;
        actionPanel.setBorder(null);
        for(int i = 0, n = actionBox.getItemCount(); i < n; i++){
            ActionItem item = (ActionItem)actionBox.getItemAt(i);
            actionPanel.add(item.getComponent(), item.toString());
            if(flag != 0){
            	break;
            }
        }
        actionBoxItemChanged();
    }

    private void initListeners(){
    	dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e){
                NewActionDialog.this.windowClosing();
            }
        });

        actionBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e){
                NewActionDialog.this.actionBoxItemChanged();
            }
        });

        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e){
                addButtonFocusGained(e);
            }
        });

        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                addVariableButtonActionPerformed();
            }
        });

        addFunctionButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e){
                addButtonFocusGained(e);
            }
        });

        addFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                addFunctionButtonActionPerformed();
            }
        });

        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                submitButtonActionPerformed();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                cancelButtonActionPerformed();
            }
        });
    }

    private JComponent createContentPane(){
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[22]);
        panel.add(createDataPanel(), strings[23]);
        panel.add(createButtonBar(), strings[24]);
        return panel;
    }

    private JPanel createDescriptionPanel(){
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel(){
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], strings[5]));
        panel.add(actionLabel);
        panel.add(actionBox, strings[4]);
        panel.add(actionPanel, strings[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar(){
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[6], ""));
        panel.add(addVariableButton, strings[8]);
        panel.add(addFunctionButton);
        panel.add(submitButton, strings[7]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes(){
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[21], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[20], cancelButton.getAction());
    }

    private void initI18n(){
        dialog.setTitle(resources.getString(strings[18]));
        panelDescriptionLabel.setText(resources.getString(strings[14]));
        actionLabel.setText(resources.getString(strings[17]));
        addVariableButton.setText(resources.getString(strings[11]));
        addVariableButton.setMnemonic(resources.getChar(strings[16]));
        addFunctionButton.setText(resources.getString(strings[19]));
        addFunctionButton.setMnemonic(resources.getChar(strings[15]));
        submitButton.setText(resources.getString(strings[9]));
        submitButton.setMnemonic(resources.getChar(strings[13]));
        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    
    private static final String[] strings = new String[]{
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
          xorToString(xorChars("")),
    };
    
	private static char[] xorChars(String str){
	  char[] chars = str.toCharArray();
	  if(chars.length < 2){
    	chars[0] ^= 116;
      }
      return chars;
	}
	
	private static String xorToString(char[] chars){
	  char[] scrambled = chars;
	  int length = scrambled.length;
	  char[] temp = scrambled;
	  for(int i = 0; i < length; i++){
	  	switch(i % 5){
	  		case 0: 
	  			temp[i] = (char) (temp[i] ^ 35);
	  			break;
	  		case 1: 
	  			temp[i] = (char) (temp[i] ^ 3);
	  			break;
	  		case 2: 
	  			temp[i] = (char) (temp[i] ^ 46);
	  			break;
	  		case 3: 
	  			temp[i] = (char) (temp[i] ^ 22);
	  			break;
	  		default: 
	  			temp[i] = (char) (temp[i] ^ 116);
	  			break;
	  	}
	  }
      return new String(scrambled).intern();
	}

	public static int shortCircuitFlag = 0;
}
