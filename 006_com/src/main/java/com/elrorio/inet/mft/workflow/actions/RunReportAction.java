package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.ReportOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class RunReportAction extends AbstractAction implements ReportOperation.Listener {

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int chunkLength = '\u000e';
        int key = 37;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packed.length()) {
                chunkLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                chunkLength = '\u0006';
                key = 24;
                lastPart = true;
                position = -1;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    private static final String DESCRIPTION = STRINGS[4];
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(STRINGS[5], new StringField(), true, false, STRINGS[9]),
        new PropertyDescriptor(STRINGS[8], new DirectoryField(), false, false, STRINGS[10]),
        new PropertyDescriptor(STRINGS[6], new BooleanField(false), false, false,
            STRINGS[10]),
        ACTION_PRIORITY_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };


    private String reportName;
    private String directory;
    private boolean clearDirectory;


    public RunReportAction() {
        super(STRINGS[1]);
    }

    @Override
    public String getGroup() {
        return STRINGS[2];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[0];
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

    @Override
    public void onOperationProgress(ReportOperation operation, Report report) {
    }

    @Override
    public void onOperationCompleted(ReportOperation operation, Report report) {
        try {
            formatReport(operation.report());
            resultMessage = String.format(STRINGS[7], reportName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onOperationCancelled(ReportOperation operation, Report report) {
        throw new RuntimeException(STRINGS[11]);
    }

    @Override
    public void onOperationFailed(ReportOperation operation, Report report, Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    @Override
    protected synchronized void execute() throws Exception {
        domain.runReport(reportName, this);
    }

    private void formatReport(Report report) throws Exception {
        File directory = new File(this.directory);
        prepareDirectory(directory);
        domain.reportFormatter().format(report, directory);
    }

    private void prepareDirectory(File directory) throws Exception {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new Exception(STRINGS[3] + directory.getAbsolutePath());
        }
        if (clearDirectory) {
            FileUtil.clearDirectory(directory);
        }
    }
}
