package com.elrorio.ftpapplet;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

public class SortHeaderRenderer extends JLabel implements TableCellRenderer{ 

    public static final int TYPE_TEXT = 0;  
    public static final int TYPE_LABEL = 1;  
    public static final int TYPE_NUMERIC = 2;  
    
    Hashtable sortStates = new Hashtable();
    
	JLabel ascendingLabel;
	JLabel descendingLabel;
	AppContext app;
	
	public SortHeaderRenderer(){
        EtchedBorder eborder;

		setHorizontalTextPosition(SwingConstants.LEFT);
		setBorder(new BevelBorder(BevelBorder.RAISED));
		eborder = new EtchedBorder(EtchedBorder.LOWERED);

		ascendingLabel = new JLabel();
		ascendingLabel.setBorder(eborder);
		ascendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        	ascendingLabel.setIcon(new BevelIcon(1));

		descendingLabel = new JLabel();
		descendingLabel.setBorder(eborder);
		descendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        	descendingLabel.setIcon(new BevelIcon(0));
    	
	}

	public SortHeaderRenderer(AppContext app){

        EtchedBorder eborder;

		setHorizontalTextPosition(SwingConstants.LEFT);
		setBorder(new BevelBorder(BevelBorder.RAISED));
		eborder = new EtchedBorder(EtchedBorder.LOWERED);

		ascendingLabel = new JLabel();
		ascendingLabel.setBorder(eborder);
		ascendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        ascendingLabel.setIcon(new BevelIcon(1));

		descendingLabel = new JLabel();
		descendingLabel.setBorder(eborder);
		descendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        descendingLabel.setIcon(new BevelIcon(0));
        this.app = app;
    	
	}
	
	/**
	 * Returns the header label, showing the sort icon for the sorted column.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		JLabel l = this;
        int flag = AppContext.getModeFlag();
    	
    	Object sort = sortStates.get(new Integer(column));
		if (sort != null)
        {
			l = ((Integer)sort).intValue() == 1 ? descendingLabel : ascendingLabel;
        }
			
			
		if (value != null)
			l.setText(value.toString());
		else
			l.setText("");
		
		if (app != null)
		{
			setHorizontalAlignment(app.getHeaderAlignment());
			if (flag != 0) return l;	
		}
			
		applyAlignment(jTable, column, l);
		
		return l;
	}
	
	public void toggleSort(int column)
	{
		if (column < 0) return;
		
		Integer sort = null;
		Object state = sortStates.get(new Integer(column));
		
		if (state == null) 
			sort = new Integer(1);
		else
		if (((Integer)state).intValue() == 1)
			sort = new Integer(2);
		else
			sort = new Integer(1); 
		
		sortStates.clear();
		sortStates.put(new Integer(column), sort);
		
	}
	
	private void applyAlignment(JTable jTable, int column, Object l)
	{
		
        
        int flag = AppContext.getModeFlag();
        
        if (column == 0)
		{
			((JLabel)l).setHorizontalAlignment(JLabel.LEFT);
			if (flag != 0) return;
		}
		if (column == 1)
		{
			((JLabel)l).setHorizontalAlignment(JLabel.LEFT);
			if (flag != 0) return;
		}
		if (column == 2)
		{
			((JLabel)l).setHorizontalAlignment(JLabel.RIGHT);
			if (flag != 0) return;
		}
		((JLabel)l).setHorizontalAlignment(JLabel.CENTER);
		
	}
	
}
