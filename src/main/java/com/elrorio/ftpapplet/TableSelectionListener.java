package com.elrorio.ftpapplet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener  {

	final CertificateDialog dialog;

	TableSelectionListener(CertificateDialog d) {
		dialog = d;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		DefaultListSelectionModel list = (DefaultListSelectionModel) e.getSource();
		int index = list.getLeadSelectionIndex();
		Object obj = dialog.fieldTable.getValueAt(index, 1);
		dialog.detailsArea.setText((String) obj);
	}
}
