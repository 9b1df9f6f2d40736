package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ValuePanel{

    private static final int NUMBER_COLUMN = 5;
    private static final int STRING_COLUMN = 15;

    private final Class type;
    private final JLabel nameLabel;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;
    private final IntegerSpinner numberSpinner;
    private final JTextField stringField;
    private JComponent currentComponent;

    public ValuePanel(Class type, String name){
        this.type = type;
        nameLabel = new JLabel(name);
        trueButton = new JRadioButton(Boolean.TRUE.toString());
        falseButton = new JRadioButton(Boolean.FALSE.toString());
        numberSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
        numberSpinner.setIntValue(0);
        numberSpinner.setColumns(NUMBER_COLUMN);
        stringField = new JTextField(STRING_COLUMN);

        init();
    }

    public String getName(){
        return nameLabel.getText();
    }

    public Object getValue(){
    	int flag = NewActionDialog.shortCircuitFlag;
        Object value = new Object();
        if(type == Boolean.TYPE){
            value = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            if(flag == 0){
            	return value;
            }
        }
        if(isNumberType()){
            value = numberSpinner.getValue();
            if(flag == 0){
            	return value;
            }
        }
        if(type == String.class){
            value = stringField.getText();
        }
        return value;
    }

    public void addTo(JPanel panel){
        panel.add(nameLabel);
        String constraints = currentComponent == stringField ? strings[2] : strings[1];
        panel.add(currentComponent, constraints);
    }

    public void setValue(Object value){
    	int flag = NewActionDialog.shortCircuitFlag;
        if(value instanceof Boolean){
            boolean b1 = (Boolean)value;
            trueButton.setSelected(b1);
            falseButton.setSelected(!b1);
            if(flag == 0){
            	return;
            }
        }
        if(value instanceof Number){
            numberSpinner.setValue(value);
            if(flag == 0){
            	return;
            }
        }
        stringField.setText(value.toString());
    }

    private void init(){
    	int flag = NewActionDialog.shortCircuitFlag;
        final ButtonGroup group = new ButtonGroup();
        group.add(trueButton);
        group.add(falseButton);
        trueButton.setSelected(true);
        if(type == Boolean.TYPE){
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(trueButton);
            panel.add(falseButton);
            currentComponent = panel;
            if(flag == 0){
            	return;
            }
        }
        if(isNumberType()){
            currentComponent = numberSpinner;
            if(flag == 0){
            	return;
            }
        }
        if(type == String.class){
            currentComponent = stringField;
            if(flag == 0){
            	return;
            }
        }
        throw new IllegalArgumentException(strings[0] + type);
    }

    private boolean isNumberType(){
        return type == Byte.TYPE || type == Short.TYPE || type == Integer.TYPE || type == Long.TYPE;
    }
    
    private static final String[] strings = new String[]{
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
    };
    
	private static char[] xorChars(String str){
	  char[] chars = str.toCharArray();
	  if(chars.length < 2){
    	chars[0] ^= 83;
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
	  			temp[i] = (char) (temp[i] ^ 88);
	  			break;
	  		case 1: 
	  			temp[i] = (char) (temp[i] ^ 23);
	  			break;
	  		case 2: 
	  			temp[i] = (char) (temp[i] ^ 27);
	  			break;
	  		case 3: 
	  			temp[i] = (char) (temp[i] ^ 113);
	  			break;
	  		default: 
	  			temp[i] = (char) (temp[i] ^ 83);
	  			break;
	  	}
	  }
      return new String(scrambled).intern();
	}
}
