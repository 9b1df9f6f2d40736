package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.Three;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * This is the default model for the table containing functions.
 * It is constructed with a list of functions that should be displayed in the table.
 * The layout of the table is:
 * <ul>
 *  <li> First Column - The function name 
 *  <li> Second Column - The template key 
 *  <li> Third Column - The template value
 * </ul>
 */
public class FunctionsTableModel extends AbstractTableModel{
    
    private final List<Three<String, String, String>> rows;
    private final Resources resources;

    /**
     * Sets the initial state of the model
     * @param functions the list of functions to be displayed in this table
     */
    public FunctionsTableModel(List<Function> functions){
        super();
        this.rows = getRows(functions);
        this.resources = new Resources(strings[5]);
    }

    /**
     * All tables have 3 columns
     */
    @Override
    public int getColumnCount(){
        return 3;
    }

    /**
     * The row count is based on the number of function templates to be displayed in the table.
     */
    @Override
    public int getRowCount(){
        return rows.size();
    }

    /**
     * The name for a column is looked up in the resources by the position of the column in the table.
     * @param column the column index
     */
    @Override
    public String getColumnName(int column){
        return resources.getString(strings[4] + column);
    }

    /**
     *  The object to display for a given row/column.
     *  The row number is used to get the row associated with it.
     *  The column number is used to determine which part of the row to display.
     *  @param row the row to be displayed
     *  @param column the column to be displayed
     */
    @Override
    public Object getValueAt(int row, int column){
        Three<String, String, String> three = rows.get(row);
        switch(column){
            case 0:
                return three.getFirst();
            case 1:
                return three.getSecond();
            case 2:
                return three.getThird();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Converts a list of functions into a list of function template entries.
     * For example,
     *   Function1 with template entries A and B
     *   Function2 with template entries C and D
     * Would convert to
     *  Function1, A, {value of A}
     *  Function1, B, {value of B}
     *  Function2, C, {value of C}
     *  Function2, D, {value of D}
     */
    private List<Three<String, String, String>> getRows(List<Function> functions){
    	int flag = NewActionDialog.shortCircuitFlag;
        List<Three<String, String, String>> rows = CollectionTools.newLinkedList();
        for(Function function : functions){
            String functionName = function.getClass().getSimpleName().replaceAll(strings[3], strings[1]).replaceAll(strings[2], strings[0]);
            for(Map.Entry<String, String> entry : function.getTemplates().entrySet()){
                rows.add(Three.three(functionName, entry.getKey(), entry.getValue()));
                if(flag != 0){
                	break;
                }
            }
            if(flag != 0){
            	break;
            }
        }
        return rows;
    }

    private static final String[] strings = new String[]{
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
    	chars[0] ^= 94;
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
	  			temp[i] = (char) (temp[i] ^ 74);
	  			break;
	  		case 1: 
	  			temp[i] = (char) (temp[i] ^ 90);
	  			break;
	  		case 2: 
	  			temp[i] = (char) (temp[i] ^ 76);
	  			break;
	  		case 3: 
	  			temp[i] = (char) (temp[i] ^ 10);
	  			break;
	  		default: 
	  			temp[i] = (char) (temp[i] ^ 94);
	  			break;
	  	}
	  }
      return new String(scrambled).intern();
	}

}
