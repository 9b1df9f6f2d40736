package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DateField;
import com.elrorio.util.reflection.types.FileField;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DirectoryMonitorEventReportAction extends AbstractAction {
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected final String DESCRIPTION;
    protected final String[] COLUMN_HEADER;
    protected final String SHEET_NAME;
    protected final String MONITOR_HEADER;
    protected String file;
    protected String monitorName;
    protected String fromDate;
    protected String toDate;
    protected boolean ignoreDateRange;
    protected SimpleDateFormat simpleDateFormat;

    private static final String[] lookupTable;

    static {
        // Decodes the string table from two length-prefixed, XOR-encoded blocks
        String[] strings = new String[24];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\f';
        int position = -1;
        int key = 35;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '/';
            position = -1;
            key = 103;
            secondBlock = true;
        }
        lookupTable = strings;

        PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[8];

        propertyDescriptors[0] = new PropertyDescriptor(lookupTable[9], new FileField(), true, false, lookupTable[3]);
        propertyDescriptors[1] = new PropertyDescriptor(lookupTable[2], new StringField(), false, false, lookupTable[13]);
        propertyDescriptors[2] = new PropertyDescriptor(lookupTable[14], new DateField(DateUtils.addDays(new Date(), -1).getTime()), true, false, lookupTable[13]);
        propertyDescriptors[3] = new PropertyDescriptor(lookupTable[11], new DateField(System.currentTimeMillis()), true, false, lookupTable[13]);
        propertyDescriptors[4] = new PropertyDescriptor(lookupTable[12], new BooleanField(), false, false, lookupTable[13]);
        propertyDescriptors[5] = ACTION_PRIORITY_DESCRIPTOR;
        propertyDescriptors[6] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        propertyDescriptors[7] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = propertyDescriptors;
    }

    public DirectoryMonitorEventReportAction() {
        super(lookupTable[4]);

        this.DESCRIPTION = lookupTable[7];
        this.COLUMN_HEADER = new String[]{lookupTable[20], lookupTable[6], lookupTable[0], lookupTable[10], lookupTable[17]};
        this.SHEET_NAME = lookupTable[23];
        this.MONITOR_HEADER = lookupTable[19];
        this.simpleDateFormat = new SimpleDateFormat(lookupTable[5]);
    }

    @Override
    public String getGroup() {
        return lookupTable[21];
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setIgnoreDateRange(boolean ignoreDateRange) {
        this.ignoreDateRange = ignoreDateRange;
    }

    @Override
    public String getDescription() {
        return lookupTable[8];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    protected void execute() throws Exception {
        boolean isExist = true;
        String group = ActionGroupName.getValue();
        String notExistingName = "";
        List<String> filterNameList = new ArrayList<>();
        String[] monitorNameList = null;
        if (!monitorName.isEmpty())
            monitorNameList = monitorName.split("");

        List<DirectoryMonitorEventSummary> records = domain.getDirectoryMonitorEvents(PageRequest.allRecords()).getRecords();
        if (records.size() == 0) {
            throw new RuntimeException(new NoRecordsFoundException(lookupTable[16]));
        }

        if (null != monitorNameList && monitorNameList.length > 0) {
            for (DirectoryMonitorEventSummary monitorRecord : records) {
                filterNameList.add(monitorRecord.monitorName);
                if (group == null)
                    break;
            }
            for (String nameToCheck : monitorNameList) {
                boolean contains = filterNameList.contains(nameToCheck);
                if (group == null) {
                    isExist = contains;
                    break;
                }
                if (!contains) {
                    isExist = false;
                    notExistingName = nameToCheck;
                }
            }
            if (!isExist) {
                throw new RuntimeException(new InvalidMonitorNameException(lookupTable[1] + notExistingName));
            }
        }

        if (null != fromDate && null != toDate && new Date(Long.parseLong(fromDate)).after(new Date(Long.parseLong(toDate)))) {
            throw new RuntimeException(new InvalidDateException(lookupTable[22]));
        }

        XSSFWorkbook workbook = new XSSFWorkbook();
        workbook.createSheet(lookupTable[23]);
        int rowNumber = 0;
        if (!records.isEmpty()) {
            rowNumber = createHeaderAndRow(workbook, rowNumber, lookupTable[18], COLUMN_HEADER);
            if (ignoreDateRange && monitorName.isEmpty()) {
                for (DirectoryMonitorEventSummary monitorRecord : records) {
                    rowNumber = creatRow(workbook, rowNumber, monitorRecord);
                    if (group == null)
                        break;
                }
            }
            if (null != monitorNameList && monitorNameList.length > 0 && ignoreDateRange) {
                for (DirectoryMonitorEventSummary monitorRecord : records) {
                    boolean flag = Arrays.stream(monitorNameList).anyMatch(monitorRecord.monitorName::equals);
                    if (group == null)
                        isExist = flag;
                    if (flag) {
                        rowNumber = creatRow(workbook, rowNumber, monitorRecord);
                    }
                    if (group == null)
                        break;
                }
            }
            long fromEpoch;
            long toEpoch;
            boolean flag = monitorName.isEmpty();
            isExist = flag;
            if (isExist && !ignoreDateRange) {
                fromEpoch = Long.parseLong(fromDate);
                toEpoch = Long.parseLong(toDate);
                for (DirectoryMonitorEventSummary monitorRecord : records) {
                    flag = new Date(monitorRecord.date).after(new Date(fromEpoch));
                    if (group == null)
                        isExist = flag;
                    if (flag && new Date(monitorRecord.date).before(new Date(toEpoch + TimeUnit.DAYS.toMillis(1)))) {
                        rowNumber = creatRow(workbook, rowNumber, monitorRecord);
                    }
                    if (group == null)
                        break;
                }
            }
            if ((null != monitorNameList && monitorNameList.length > 0) && !ignoreDateRange) {
                fromEpoch = Long.parseLong(fromDate);
                toEpoch = Long.parseLong(toDate);
                for (DirectoryMonitorEventSummary monitorRecord : records) {
                    boolean flag1 = Arrays.stream(monitorNameList).anyMatch(monitorRecord.monitorName::equals);
                    boolean flag2 = flag1 && new Date(monitorRecord.date).after(new Date(fromEpoch));
                    if (group == null)
                        isExist = flag2;
                    if (flag2 && new Date(monitorRecord.date).before(new Date(toEpoch + TimeUnit.DAYS.toMillis(1)))) {
                        rowNumber = creatRow(workbook, rowNumber, monitorRecord);
                    }
                    if (group == null)
                        break;
                }
            }
        }

        FileOutputStream outputStream = new FileOutputStream(file);
        workbook.write(outputStream);
        outputStream.close();
    }

    private int createHeaderAndRow(XSSFWorkbook workbook, int rowNumber, String headerName, String[] columnHeader) {
        XSSFRow headerRow = workbook.getSheet(lookupTable[15]).createRow(rowNumber++);
        String group = ActionGroupName.getValue();
        headerRow.createCell(0).setCellValue(headerName);

        XSSFRow row = workbook.getSheet(lookupTable[23]).createRow(rowNumber++);
        int i = 0;
        while (i < columnHeader.length) {
            row.createCell(i).setCellValue(columnHeader[i]);
            i++;
            if (group == null)
                break;
        }
        return rowNumber;
    }

    private int creatRow(XSSFWorkbook workbook, int rowNumber, DirectoryMonitorEventSummary monitorRecord) {
        XSSFRow row = workbook.getSheet(lookupTable[23]).createRow(rowNumber++);
        row.createCell(0).setCellValue(monitorRecord.id);
        row.createCell(1).setCellValue(simpleDateFormat.format(monitorRecord.date));
        row.createCell(2).setCellValue(monitorRecord.monitorName);
        row.createCell(3).setCellValue(monitorRecord.path);
        row.createCell(4).setCellValue(monitorRecord.type.name());

        return rowNumber;
    }

    private class InvalidMonitorNameException extends Throwable {
        public InvalidMonitorNameException(String exception) {
            super(exception);
        }
    }

    private class NoRecordsFoundException extends Throwable {
        public NoRecordsFoundException(String exception) {
            super(exception);
        }
    }

    private class InvalidDateException extends Throwable {
        public InvalidDateException(String exception) {
            super(exception);
        }
    }
}
