/*
 * Shows a modal dialog with a check table, where the user picks which fields of the two joined
 * inputs to output. The table is backed by a SelectInfoModel built from the caller's SelectInfo
 * list, so ticking a row changes those SelectInfo objects directly. The header shows the two
 * upstream components, labelled in[1] and in[2], each with buttons that tick or clear every row of
 * that stream through selectIn. The DialogCloser at the bottom holds the OK state, which the
 * caller reads through isOK after the dialog closes.
 */
package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import com.pelvonia.asteria.flowbuilder2.base.BaseObject;
import com.pelvonia.gui.util.DialogCloser;
import com.pelvonia.gui.util.SpringLayoutUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * 結合コンポーネントのダイアログ
 * 
 */
public class RecordJoinDialog extends JDialog{

    private JTable _table;
    private SelectInfoModel _model;
    
    private DialogCloser _closer;

    public RecordJoinDialog(JFrame parent, BaseObject obj, List<SelectInfo> list){
        // The dialog is modal to the parent, and its title comes from the component's metadata
        // resources.
        super(parent, obj.getMetaData().getResource("2"), true);
        
        _model = new SelectInfoModel(obj.getMetaData(), list);
        _table = new JTable(_model);
        // Column reordering is turned off so that column 0 stays the check column that is sized
        // below.
        _table.getTableHeader().setReorderingAllowed(false);
        
        // 選択チェック欄のcolumnはサイズを固定させる
        TableColumn selCol = _table.getColumnModel().getColumn(0);
        // The width of the Boolean renderer becomes the preferred, minimum and maximum width, so
        // the check column never stretches when the dialog resizes.
        int w = ((Component) _table.getDefaultRenderer(Boolean.class)).getPreferredSize().width;
        selCol.setPreferredWidth(w);
        selCol.setMaxWidth(w);
        selCol.setMinWidth(w);
        
        // 上部
        SpringLayout layout = new SpringLayout();
        JPanel pnlHead = new JPanel(layout);
        JLabel lblDesc   = new JLabel(obj.getMetaData().getResource("3"));
        JLabel lblIn1    = new JLabel("in[1] = ");
        JLabel lblIn2    = new JLabel("in[2] = ");
        // The upstream component on link 0 is labelled in[1] and the one on link 1 is labelled
        // in[2], matching the stream numbering used in the field names.
        JLabel lblInCompo1 = createComponentLabel(obj.getDefaultInputConnector().getLink(0).getStartConnector().getOwnerObject());
        JLabel lblInCompo2 = createComponentLabel(obj.getDefaultInputConnector().getLink(1).getStartConnector().getOwnerObject());
        
        JButton checkAllButton1 = new JButton(obj.getMetaData().getResource("6"));
        // Each of the four buttons calls selectIn with its stream number and the tick state to
        // apply.
        checkAllButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectIn(1, true);
            }
        });
        JButton unCheckAllButton1 = new JButton(obj.getMetaData().getResource("7"));
        unCheckAllButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectIn(1, false);
            }
        });
        JButton checkAllButton2 = new JButton(obj.getMetaData().getResource("6"));
        checkAllButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectIn(2, true);
            }
        });
        JButton unCheckAllButton2 = new JButton(obj.getMetaData().getResource("7"));
        unCheckAllButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectIn(2, false);
            }
        });
        
        SpringLayout layout1Panel = new SpringLayout();
        JPanel in1Panel = new JPanel(layout1Panel);
        in1Panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        SpringLayout layout2Panel = new SpringLayout();
        JPanel in2Panel = new JPanel(layout2Panel);
        in2Panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
             
        /*
         *  ただJLabelを並べて表示すると、アンカーの大きさがバラバラになるので、
         *  高さなどを適当な値に設定、そして上下中央揃えとする。
         */
        Dimension d1 = lblIn1.getPreferredSize();
        Dimension d2 = lblIn2.getPreferredSize();
        Dimension dx = lblInCompo1.getPreferredSize();
        // The plain in[n] labels take the height of the component label, which carries an icon, so
        // that with centred alignment the text lines up with the component name.
        d1.height = dx.height;
        d2.height = dx.height;
        lblIn1.setPreferredSize(d1);
        lblIn2.setPreferredSize(d2);
        lblIn1.setVerticalAlignment(JLabel.CENTER);
        lblIn2.setVerticalAlignment(JLabel.CENTER);

        pnlHead.add(lblDesc);
        pnlHead.add(in1Panel);
        pnlHead.add(in2Panel);
        
        in1Panel.add(lblIn1);
        in1Panel.add(lblInCompo1);
        in1Panel.add(checkAllButton1);
        in1Panel.add(unCheckAllButton1);

        in2Panel.add(lblIn2);
        in2Panel.add(lblInCompo2);
        in2Panel.add(checkAllButton2);
        in2Panel.add(unCheckAllButton2);
        
        // In the header, the description sits on the first line and the two input panels sit side
        // by side below it, with 10-pixel gaps.
        SpringLayoutUtil.makeLine(layout, pnlHead,    pnlHead,   pnlHead,    new Component[] { lblDesc }, 10, 10, 10);
        SpringLayoutUtil.makeLine(layout, pnlHead,    pnlHead,   lblDesc,    new Component[] { in1Panel, in2Panel }, 10, 10, 10);

        // Inside each panel, the buttons form the top row and the labels sit below the check-all
        // button. Tying the panel's south and east edges to its contents with a 10-pixel margin
        // sizes the panel to fit them.
        SpringLayoutUtil.makeLine(layout1Panel, in1Panel, in1Panel, in1Panel, new Component[] { checkAllButton1, unCheckAllButton1 }, 10, 10, 10);
        SpringLayoutUtil.makeLine(layout1Panel, in1Panel, in1Panel, checkAllButton1, new Component[] { lblIn1, lblInCompo1 }, 10, 10, 10);
        layout1Panel.putConstraint(SpringLayout.SOUTH, in1Panel, 10, SpringLayout.SOUTH, lblInCompo1);
        layout1Panel.putConstraint(SpringLayout.EAST, in1Panel, 10, SpringLayout.EAST, unCheckAllButton1);

        SpringLayoutUtil.makeLine(layout2Panel, in2Panel, in2Panel, in2Panel, new Component[] { checkAllButton2, unCheckAllButton2 }, 10, 10, 10);
        SpringLayoutUtil.makeLine(layout2Panel, in2Panel, in2Panel, checkAllButton2, new Component[] { lblIn2, lblInCompo2 }, 10, 10, 10);
        layout2Panel.putConstraint(SpringLayout.SOUTH, in2Panel, 10, SpringLayout.SOUTH, lblInCompo2);
        layout2Panel.putConstraint(SpringLayout.EAST, in2Panel, 10, SpringLayout.EAST, unCheckAllButton2);

        // The header ends 10 pixels below the in[2] panel, which gives the header a preferred
        // height for BorderLayout.NORTH.
        layout.putConstraint(SpringLayout.SOUTH, pnlHead, 10, SpringLayout.SOUTH, in2Panel);

        JPanel pnlMain = new JPanel(new BorderLayout());
        pnlMain.add(new JScrollPane(_table));
        pnlMain.add(pnlHead, BorderLayout.NORTH);

        _closer = new DialogCloser(this, true, true);
        getContentPane().add(pnlMain);
        getContentPane().add(_closer, BorderLayout.SOUTH);

        // pack sizes the dialog from the preferred sizes set up above, so it must come after all
        // layout constraints.
        pack();
        setLocationRelativeTo(parent);
    }
    
    private JLabel createComponentLabel(BaseObject obj){
		Icon icon = obj.getDefaultIcon();
        String name = obj.getName();
        JLabel ret = new JLabel(name, icon, SwingConstants.LEFT);
        
        return ret;
    }

	/**
	 * Reports whether the dialog was closed with OK, as recorded by the DialogCloser.
	 */
	public boolean isOK() {
		return _closer.isOK();
	}

	/**
	 * Only the OK button is enabled or disabled; the table itself stays editable.
	 */
	public void setEditable(boolean b) {
		_closer.getOKButton().setEnabled(b);
	}

	public boolean isEditable() {
		return _closer.getOKButton().isEnabled();
	}
	
	/**
	 * Any row whose SQL name starts with "in[1]" counts as stream 1, and every other row counts as
	 * stream 2; only rows of the requested stream change.
	 */
	public void selectIn(int inputNo, boolean selected){
        for(SelectInfo info : _model.getSelectInfoList()){
            
            if(info.getSQLName().startsWith("in[1]")){ // stream1側のフィールド
                if(inputNo == 1)
                    info.setSelected(selected);
            }
            else{                                      // stream2側のフィールド
                if(inputNo == 2)
                    info.setSelected(selected);
            }
        }
        
        // The SelectInfo objects are changed directly, not through the table model, so a repaint
        // is needed to show the new tick states.
        _table.repaint();
    }
}
