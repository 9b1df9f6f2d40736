/*
 * Backs a three-column table of TransferSession rows and relays transfer progress into them.
 * Column titles are resolved once, in the constructor, from the resources of the session's
 * context. The update methods find the row for a remote or local file, write the progress figures
 * into it and then refire the whole table. clearRows and refresh both close every session's
 * progress window first.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class TransferTableModel extends AbstractTableModel {

    private String[] columnNames = null;
    /**
     * Holds TransferSession objects in insertion order; the table's row indexes map directly to
     * positions here.
     */
    private Vector rows = null;
    final MainPanel session;
    private static final String[] columnKeys;
    
    // decodes the XOR-obfuscated column title keys
    static
    {
    	String[] q = new String[3];
    	char[] text = "".toCharArray();
		for(int i = 0, max = text.length; i < max; i++)
		{
		      switch (i % 5)
		      {
		      case 0: text[i] =
		              (char)(text[i]^(char)('0'));
		               break;
		      case 1: text[i] =
		             (char)(text[i]^(char)('K'));
		              break;
		      case 2: text[i] =
		              (char)(text[i]^(char)('\032'));
		              break;
		      case 3: text[i] =
		              (char)(text[i]^(char)('8'));
		              break;
		      case 4: text[i] =
		              (char)(text[i]^(char)('z'));
		              break;
		      }
		}
		q[0] = new String(text).intern();
				text = "".toCharArray();
				for(int i = 0, max = text.length; i < max; i++)
				{
				      switch (i % 5)
				      {
				      case 0: text[i] =
				              (char)(text[i]^(char)('0'));
				               break;
				      case 1: text[i] =
				             (char)(text[i]^(char)('K'));
				              break;
				      case 2: text[i] =
				              (char)(text[i]^(char)('\032'));
				              break;
				      case 3: text[i] =
				              (char)(text[i]^(char)('8'));
				              break;
				      case 4: text[i] =
				              (char)(text[i]^(char)('z'));
				              break;
				      }
				}
				q[1] = new String(text).intern();
				text = "".toCharArray();
				for(int i = 0, max = text.length; i < max; i++)
				{
				      switch (i % 5)
				      {
				      case 0: text[i] =
				              (char)(text[i]^(char)('0'));
				               break;
				      case 1: text[i] =
				             (char)(text[i]^(char)('K'));
				              break;
				      case 2: text[i] =
				              (char)(text[i]^(char)('\032'));
				              break;
				      case 3: text[i] =
				              (char)(text[i]^(char)('8'));
				              break;
				      case 4: text[i] =
				              (char)(text[i]^(char)('z'));
				              break;
				      }
				}    	
    	q[2] = new String(text).intern();
        columnKeys = q;
    }

    public TransferTableModel(MainPanel session) {
        this.session = session;
        columnNames = new String[3];
        // Titles are taken out of key order: column 0 uses key 2, column 1 uses key 0, and column
        // 2 uses key 1.
        columnNames[0] = MainPanel.getContext(session).getResources().getString(columnKeys[2]);
        columnNames[1] = MainPanel.getContext(session).getResources().getString(columnKeys[0]);
        columnNames[2] = MainPanel.getContext(session).getResources().getString(columnKeys[1]);
        rows = new Vector();
    }

    public TransferSession getRow(int row) {
        return (TransferSession) rows.get(row);
    }
    
    /**
     * Only progress windows that are currently visible are raised; hidden ones stay hidden.
     */
    public void bringToFront(){
        for (int i=0; i < rows.size(); i++){
            TransferSession ts= (TransferSession) rows.get(i);
            if (ts.getProgressWindow().isVisible()){
                ts.getProgressWindow().toFront();
            }
        }
    }
    
    private void closeAll(){
        for (int i=0; i < rows.size(); i++){
            TransferSession ts= (TransferSession) rows.get(i);
            // Each window has its updates stopped, is reset and is then closed, in that order; the
            // sessions themselves stay in the list.
            ts.getProgressWindow().stopUpdates();
            ts.getProgressWindow().resetStatus();
            ts.getProgressWindow().closeWindow();
        }
    }
    
    /**
     * Windows are closed before the rows are dropped, because afterwards this model holds no
     * reference to them.
     */
    public void clearRows(){
        closeAll();
        rows.clear();
        this.fireTableDataChanged();
    }

    public void addRow(TransferSession ts) {
            rows.add(ts);
            this.fireTableDataChanged();        
    }
    
    /**
     * Unlike clearRows, this keeps every row; it only closes the progress windows and redraws.
     */
    public void refresh(){
        closeAll();
        this.fireTableDataChanged();
    }
    
    public void updateByRemoteFile(long bytesTransferred, long totalBytesTransferred, int overallProgress, RemoteFileEntry remoteFile, int i){
        // Stops at the first session whose source path matches, so with duplicate paths only the
        // earliest row is updated. The table is refired even when nothing matched.
        for (int k=0; k < rows.size(); k++){
            TransferSession ts= (TransferSession) this.rows.get(k);
            if (ts.getSource().getPath().equals(remoteFile.getPath())){
                ts.setProgressValue(overallProgress);
                ts.setTrackerIndex(i);
                ts.addTrackerBytes(bytesTransferred);
                ts.setTrackerBytes(totalBytesTransferred);
                break;
            }
        }
        this.fireTableDataChanged();
    }

    /**
     * Works like updateByRemoteFile but matches on the local file's absolute path.
     */
    public void updateByFile(long bytesTransferred, long totalBytesTransferred, int overallProgress, File file, int i){
        for (int k=0; k < rows.size(); k++){
            TransferSession ts= (TransferSession) this.rows.get(k);
            if (ts.getFile().getAbsolutePath().equals(file.getAbsolutePath())){
                ts.setProgressValue(overallProgress);
                ts.setTrackerIndex(i);
                ts.addTrackerBytes(bytesTransferred);
                ts.setTrackerBytes(totalBytesTransferred);
                break;
            }
        }
        this.fireTableDataChanged();
    }

    /**
     * Valid columns are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Every column returns the row's session itself, not a separate value per column.
     */
    public Object getValueAt(int row, int col) {
        return (TransferSession) rows.get(row);
    }

    /**
     * Only column 1 has an effect: the value's text is parsed as an integer and becomes the
     * progress, so "57" sets progress 57. Non-numeric text throws NumberFormatException, and
     * values for other columns are ignored.
     */
    public void setValueAt(Object value, int row, int col) {
        TransferSession ts= (TransferSession) rows.get(row);
        if (col == 1) {
            int val= new Integer(value.toString()).intValue();
            ts.setProgressValue(val);
        }
    }
}
