package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.ReportOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileOps;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class RunReportAction extends AbstractAction implements ReportOperation.Listener {

    private static final String[] strings = new String[9];

    static {
        int count = decodeStrings(strings, 0, "", '\n', 125);
        decodeStrings(strings, count, "", '8', 28);
    }

    private static final String DESCRIPTION = strings[2];
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[0], new StringField(), true, false),
                new PropertyDescriptor(strings[4], new DirectoryField(), false, false),
                new PropertyDescriptor(strings[5], new BooleanField(false), false, false),

                ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        };
    }

    private String reportName;
    private String directory;
    private boolean clearDirectory;

    public RunReportAction() {
        super(strings[7]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[1];
    }

    public void setReportName(String reportName) {
        Assert.isValidString(reportName);
        this.reportName = reportName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setClearDirectory(boolean clearDirectory) {
        this.clearDirectory = clearDirectory;
    }

    public void onOperationProgress(ReportOperation reportOperation, Report report) {

    }

    public void onOperationCompleted(ReportOperation reportOperation, Report report) {
        try {
            formatReport(reportOperation.report());
            resultMessage = String.format(strings[8], reportName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void onOperationCancelled(ReportOperation reportOperation, Report report) {
        throw new RuntimeException(strings[3]);
    }

    public void onOperationFailed(ReportOperation reportOperation, Report report, Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    protected synchronized void execute() throws Exception {
        domain.runReport(reportName, this);
    }

    private void formatReport(Report report) throws Exception {
        File reportDirectory = new File(directory);
        prepareDirectory(reportDirectory);
        domain.reportFormatter().format(report, reportDirectory);
    }

    private void prepareDirectory(File directory) throws Exception {
        if (directory.exists() || directory.mkdirs()) {
            if (clearDirectory) {
                FileOps.deleteContents(directory);
            }
        } else {
            throw new Exception(strings[6] + directory.getAbsolutePath());
        }
    }

    // Each packed entry is a length char followed by that many chars, masked with the key and a 7-step pattern
    private static int decodeStrings(String[] target, int index, String packed, char firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 85;
            case 1:
                return 96;
            case 2:
                return 34;
            case 3:
                return 74;
            case 4:
                return 39;
            case 5:
                return 47;
            default:
                return 122;
        }
    }
}
