package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Minutes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class RecentTriggersPanel {

    private final Resources resources = new Resources(strings[0]);

    private final JPanel panel = new JPanel();
    private final TriggerStateTableModel tableModel = new TriggerStateTableModel();
    private final JTable table = new JTable(tableModel);
    private final JButton reloadButton = new JButton();
    private final JButton killButton = new JButton();

    private Listener listener;

    public RecentTriggersPanel(Listener listener) {
        this.listener = listener;

        init();
    }

    public String getTitle() {
        return resources.getString(strings[1]);
    }

    public JComponent asComponent() {
        return panel;
    }

    public void setStates(TriggerState[] states) {
        tableModel.set(states);
    }

    public void onRowSelected() {
        int selectedRow = table.getSelectedRow();
            killButton.setEnabled(selectedRow != -1 && tableModel.isCancelable(selectedRow));
    }

    public void onReloadButtonActionPerformed() {
        listener.onReload(RecentTriggersPanel.this);
    }

    public void onKillButtonActionPerformed() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        long id = tableModel.getId(selectedRow);
        listener.onKill(RecentTriggersPanel.this, id);
    }

    private void init() {
        initTable();

        killButton.setEnabled(false);
        panel.setLayout(new BorderLayout());
        panel.add(createDataPanel(), strings[2]);
        panel.add(createButtonBar(), strings[10]);

        initI18n();
        initListeners();
    }

    private void initTable() {
        table.getColumnModel().getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(table), strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[9], ""));
        panel.add(reloadButton, strings[7]);
        panel.add(killButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void initI18n() {
        reloadButton.setText(resources.getString(strings[3]));
        reloadButton.setMnemonic(resources.getChar(strings[4]));

        killButton.setText(resources.getString(strings[6]));
        killButton.setMnemonic(resources.getChar(strings[5]));

        UITools.makeSameWidth(reloadButton, killButton);
    }

    private void initListeners() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                RecentTriggersPanel.this.onRowSelected();
            }
        });

        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onReloadButtonActionPerformed();
            }
        });

        killButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onKillButtonActionPerformed();
            }
        });
    }

    public static interface Listener {

        void onReload(RecentTriggersPanel panel);

        void onKill(RecentTriggersPanel panel, long id);
    }


    private class TriggerStateTableModel extends AbstractTableModel {

        private TriggerState[] rows = new TriggerState[0];

        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return 6;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TriggerState row = rows[rowIndex];
            switch(columnIndex) {
                case 0: return row.getTriggerName();
                case 1: return getStartTime(row);
                case 2: return getEndTime(row);
                case 3: return getRuntime(row);
                case 4: return getAction(row);
                case 5: return getStatus(row);
                default: throw new IllegalArgumentException(modelStrings[3]);
            }
        }

        public boolean isCancelable(int selectedRow) {
            return rows[selectedRow].isCancelable();
        }

        public void set(TriggerState[] states) {
            rows = states;
            fireTableDataChanged();
        }

        public long getId(int selectedRow) {
            return rows[selectedRow].getId();
        }

        public String getColumnName(int column) {
            return resources.getString(modelStrings[0] + column);
        }

        private String getStartTime(TriggerState row) {
            return resources.getString(modelStrings[1], new Date(row.getStartTime()));
        }

        private String getEndTime(TriggerState row) {
            long endTime = row.getEndTime();
            return endTime != 0 ?
                    resources.getString(modelStrings[1], new Date(endTime)) :
                    "";
        }

        private String getRuntime(TriggerState row) {
            Minutes minutes = new Minutes(row.getRuntime());
            return resources.getString(
                    modelStrings[4],
                    minutes.getMinutes(),
                    minutes.getSeconds(),
                    minutes.getMillis()
            );
        }

        private String getAction(TriggerState row) {
            String actionName = row.getCurrentActionClassName()
                    .replaceAll(modelStrings[7], modelStrings[9])
                    .replaceAll(modelStrings[8], modelStrings[5]);
            return resources.getString(
                    modelStrings[6],
                    actionName,
                    row.getCurrentAction(),
                    row.getTotalActions()
            );
        }

        private String getStatus(TriggerState row) {
            return resources.getString(modelStrings[2] + row.getStatus());
        }
    }
    
      
   // Single-character literals get their first char pre-XORed before decoding
   private static char [] toCharBuffer(java.lang.String p_Str){
      char [] v_Buf = p_Str.toCharArray();
      if(v_Buf.length < 2)
         v_Buf[0] ^= 117;
      return v_Buf;
   }  

   // XOR-decodes a literal with a five-entry repeating key
   private static String decodeString(char [] p_Buf){
      StringBuilder v_Sb = new StringBuilder();
      int v_Key;
      for(int i=0; i< p_Buf.length; i++){
         switch(i % 5){
            case 0:
               v_Key = 27;
            break;
            case 1:
               v_Key = 47;
            break;
            case 2:
               v_Key = 6;
            break;
            case 3:
               v_Key = 61;
            break;
            default:
               v_Key = 117;
         }
         v_Sb.append( (char)( p_Buf[i] ^ v_Key ) );
      }
      return v_Sb.toString().intern();
   }  
   private static final java.lang.String strings[] = new java.lang.String[] {
      decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
      decodeString(toCharBuffer(""))
   };         

   // The table model's literals use their own key
   private static char [] toModelCharBuffer(java.lang.String p_Str){
      char [] v_Buf = p_Str.toCharArray();
      if(v_Buf.length < 2)
         v_Buf[0] ^= 68;
      return v_Buf;
   }  

   private static String decodeModelString(char [] p_Buf){
      StringBuilder v_Sb = new StringBuilder();
      int v_Key;
      for(int i=0; i< p_Buf.length; i++){
         switch(i % 5){
            case 0:
               v_Key = 97;
            break;
            case 1:
               v_Key = 100;
            break;
            case 2:
               v_Key = 46;
            break;
            case 3:
               v_Key = 67;
            break;
            default:
               v_Key = 68;
         }
         v_Sb.append( (char)( p_Buf[i] ^ v_Key ) );
      }
      return v_Sb.toString().intern();
   }  
   private static final java.lang.String modelStrings[] = new java.lang.String[] {
      decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
	decodeModelString(toModelCharBuffer("")),
      decodeModelString(toModelCharBuffer(""))
   };         
            

}
