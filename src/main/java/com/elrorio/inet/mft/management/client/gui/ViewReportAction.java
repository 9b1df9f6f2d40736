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

final class ViewReportAction
    extends ContextAction
{

    //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------
    private static final String   nameText        = decode(toChars(""));
    private static final String   descriptionText = decode(toChars(""));
    protected static final String errorTitle      = decode(toChars(""));
    private static final String   tooltipText     = decode(toChars(""));
    private static final String   errorMessage    = decode(toChars(""));

    protected static final String placeholderText = decode(toChars(""));

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------

    private final JTable           table;
    private final ReportTableModel reportSource;

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

    public ViewReportAction(EventContext context, JTable table, ReportTableModel reportSource)
    {
        super(context, nameText, descriptionText);

        Assert.notNull(table);
        this.table  = table;
        Assert.notNull(reportSource);
        this.reportSource = reportSource;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event)
    {
        int selected = table.getSelectedRow();
        if (selected == -1) {
            return;
        }
        selected = ((TableSorter)table.getModel()).modelIndex(selected);
        Report report = reportSource.getReport(selected);
        if(report.getCompletenessPercents() != 100)
        {
            showNotification();
            return;
        }
        try
        {
            ReportLoadTask task  = new ReportLoadTask(context, report).await();
            HtmlPageDialog dialog = task.getTree();
            dialog.setVisible(true);
            dialog.dispose();

            deleteFiles(task.getDirectory());
            flushImages(task.getFiles());
        }
        catch(Throwable t)
        {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private void showNotification()
    {
        new Notification(context, errorTitle, errorMessage).show();
    }

    private void deleteFiles(File directory)
    {
        File[] deleted = directory.listFiles();
        for (int i = 0; i < deleted.length; i++) {
            FileTools.delete(deleted[i], true);
        }
    }

    private void flushImages(File[] files)
    {
        if(files == null)
        {
            return;
        }
        for(int i = 0; i < files.length; i++)
        {
            try
            {
                Toolkit.getDefaultToolkit().getImage(files[i].toURL()).flush();
            }
            catch(Exception e)
            {
                //ignore
            }
        }
    }

    // single-character strings get an extra XOR on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
