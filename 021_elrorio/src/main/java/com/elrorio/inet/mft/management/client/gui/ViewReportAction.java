package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JTable;

final class ViewReportAction extends ContextAction {

	private static int[] keys = new int[] {20, 44, 63, 68, 92};

    private final static String incompleteMessage = decodeString(toCharBuffer(""));
    protected final static String incompleteTitle = decodeString(toCharBuffer(""));
    private static final String name = decodeString(toCharBuffer(""));
    private static final String description = decodeString(toCharBuffer(""));
    private static final String tooltip = decodeString(toCharBuffer(""));
    protected final static String label = decodeString(toCharBuffer(""));

    private final JTable table;
    private final ReportTableModel reports;

    public ViewReportAction(EventContext context, JTable table, ReportTableModel reports) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(reports);
        this.reports = reports;
    }

    public void actionPerformed(ActionEvent event) {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1)
            return;
        int modelRow = ((TableSorter)table.getModel()).modelIndex(viewRow);
        Report report = reports.getReport(modelRow);
        if (report.getCompletenessPercents() != 100) {
            showIncompleteNotice();
            return;
        }
        try {
            ReportLoadTask loader = new ReportLoadTask(context, report).load();
            ReportDocument document = loader.getDocument();
            document.setVisible(true);
            document.dispose();
            deleteFiles(loader.getFile());
            flushImages(loader.getFiles());
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private void showIncompleteNotice() {
        (new Notification(context, incompleteTitle, incompleteMessage)).show();
    }

    private void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            FileTools.delete(files[i], true);
        }
    }

    private void flushImages(File[] files) {
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            try {
                Toolkit.getDefaultToolkit().getImage(files[i].toURL()).flush();
            } catch (Exception ignore) {}
        }
    }

	private static char[] toCharBuffer(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
            chars[0] ^= 0x5C;
		return chars;
	}

	// XOR-decodes the buffer with the five-value key cycle
	private static String decodeString(char[] buffer) {
		int count = buffer.length;
		for (int i = 0; i < count ; i++) {
			buffer[i] ^= keys[i % 5];
		}
		return (new String(buffer)).intern();
	}

}
