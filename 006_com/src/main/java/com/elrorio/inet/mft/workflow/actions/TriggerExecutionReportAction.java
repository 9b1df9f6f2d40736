package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DateField;
import com.elrorio.util.reflection.types.FileField;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TriggerExecutionReportAction extends AbstractAction {

    protected static final String DESCRIPTION = "b22";
    protected static final String SHEET_NAME = "b24";
    protected static final String IGNORE_STATE = "b3";
    protected static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor("b7", new FileField(), true, false, "b37"),
        new PropertyDescriptor("b19", new StringField(), false, false, "b15"),
        new PropertyDescriptor("b35", new DateField((DateUtils.addDays(new Date(), -1)).getTime()), true, false, "b15"),
        new PropertyDescriptor("b30", new DateField(System.currentTimeMillis()), true, false, "b15"),
        new PropertyDescriptor("b17", new BooleanField(), false, false, "b15"),
        new PropertyDescriptor("b36", new ChoiceField(new String[]{"", "b38", "b27", "b21", "b29", "b9", "b26"}), false, false, "b15"),
        ACTION_PRIORITY_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected static final String[] COLUMN_HEADER = {"b11", "b1", "b33", "b2", "b12", "b34"};

    protected String file;
    protected String triggerName;
    protected String fromDate;
    protected String toDate;
    protected boolean ignoreDateRange;
    protected String status;

    public TriggerExecutionReportAction() {
        super("b20");
    }

    @Override
    public String getDescription() {
        return "b18";
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getGroup() {
        return "b13";
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public void setTriggerName(String triggerName) { this.triggerName = triggerName; }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIgnoreDateRange(boolean ignoreDateRange) { this.ignoreDateRange = ignoreDateRange; }

    @Override
    protected void execute() throws Exception {

        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            wb.createSheet("b28");
            wb.setSheetName(0, SHEET_NAME);

            fillHeaderOf(wb);

            fillDataOf(wb);

            save(wb);
        }

    }

    private void fillHeaderOf(XSSFWorkbook wb) {
        XSSFRow header = wb.getSheet(SHEET_NAME).createRow(0);

        for (int i = 0; i < COLUMN_HEADER.length; i++) {
            header.createCell(i).setCellValue(COLUMN_HEADER[i]);
        }
    }

    private void fillDataOf(XSSFWorkbook wb) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("b8");
        int rowNum = 1;

        boolean dateCheck = true;
        boolean statusCheck = false;
        String invalidTrigger = "";

        List<String> existingTriggers = new ArrayList<>();
        String [] selectedTriggers = null;

        if (!triggerName.isEmpty()) {
            selectedTriggers = triggerName.split("");
        }
        for (Trigger trig : domain.getTriggers()) {
            existingTriggers.add(trig.getName());
        }
        // Without a selection every state counts; otherwise at least one state must belong to a selected trigger
        if (null != selectedTriggers && selectedTriggers.length > 0) {
            for (TriggerState triggerState : domain.getTriggerStates()) {
                boolean nameCheck = Arrays.asList(selectedTriggers).contains(triggerState.getTriggerName());
                if (nameCheck) {
                    statusCheck = true;
                    break;
                }
            }
        } else {
            statusCheck = true;
        }

        if (!existingTriggers.isEmpty() && statusCheck){
        } else {
            throw new Exception("b31");
        }

        if ((null != selectedTriggers && selectedTriggers.length > 0)){
            for (String trigger : selectedTriggers) {
                if (!existingTriggers.contains(trigger)){
                    dateCheck = false;
                    invalidTrigger = trigger;
                }
            }
        }
        if (dateCheck){
        } else {
            throw new Exception("b6" + invalidTrigger);
        }

        if (null != fromDate  && null != toDate) {
            if (!new Date(Long.parseLong(fromDate)).after(new Date(Long.parseLong(toDate)))) {
            } else {
                throw new Exception("b5");
            }
        }

        if (triggerName.isEmpty() && ignoreDateRange && status.isEmpty()) {
            for (TriggerState triggerState : domain.getTriggerStates()) {
                if (!triggerState.getStatus().name().equalsIgnoreCase("b0")) {
                    XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                    createRow(triggerState, row, simpleDateFormat);
                }
            }
        }

        // Each branch covers one combination of trigger selection, date range and status filter
        if(triggerName.isEmpty() && ignoreDateRange && null != status) {
            for (TriggerState triggerState : domain.getTriggerStates()) {
                if (triggerState.getStatus().name().equalsIgnoreCase(status)) {
                    XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                    createRow(triggerState, row, simpleDateFormat);
                }
            }
        } else if (selectedTriggers != null && selectedTriggers.length > 0 && ignoreDateRange && dateCheck && status.isEmpty()) {
            for (TriggerState triggerState : domain.getTriggerStates()) {
                boolean name = Arrays.asList(selectedTriggers).contains(triggerState.getTriggerName());
                if (name && !triggerState.getStatus().name().equalsIgnoreCase(IGNORE_STATE)) {
                    XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                    createRow(triggerState, row, simpleDateFormat);
                }
            }
        }else if (!ignoreDateRange && triggerName.isEmpty() && status.isEmpty()) {
            long fromDateValue = Long.parseLong(fromDate);
            long toDateValue = Long.parseLong(toDate);
            for (TriggerState triggerState : domain.getTriggerStates()) {
                Date runTime = new Date(triggerState.getStartTime());
                boolean fromDateCheck = runTime.after(new Date(fromDateValue));
                if (fromDateCheck && runTime.before(new Date(toDateValue+TimeUnit.DAYS.toMillis(1))) && !triggerState.getStatus().name().equalsIgnoreCase(IGNORE_STATE)) {
                    XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                    createRow(triggerState, row, simpleDateFormat);
                }
            }
        } else if(null != selectedTriggers && selectedTriggers.length > 0 && !ignoreDateRange && !status.isEmpty() && dateCheck) {
            long fromDateValue = Long.parseLong(fromDate);
            long toDateValue = Long.parseLong(toDate);
            for (TriggerState triggerState : domain.getTriggerStates()) {
                boolean status = triggerState.getStatus().name().equalsIgnoreCase(this.status);
                boolean name = Arrays.asList(selectedTriggers).contains(triggerState.getTriggerName());
                if (name && status) {
                    Date runTime = new Date(triggerState.getStartTime());
                    boolean fromDateCheck = runTime.after(new Date(fromDateValue));
                    if (fromDateCheck && runTime.before(new Date(toDateValue+TimeUnit.DAYS.toMillis(1)))) {
                        XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                        createRow(triggerState, row, simpleDateFormat);
                    }
                }
            }
        } else if(null != selectedTriggers && selectedTriggers.length > 0 && dateCheck && !ignoreDateRange && status.isEmpty()) {
            long fromDateValue = Long.parseLong(fromDate);
            long toDateValue = Long.parseLong(toDate);
            for (TriggerState triggerState : domain.getTriggerStates()) {
                boolean ignored = triggerState.getStatus().name().equalsIgnoreCase(IGNORE_STATE);
                boolean name = Arrays.asList(selectedTriggers).contains(triggerState.getTriggerName());
                if (!ignored && name) {
                    Date runTime = new Date(triggerState.getStartTime());
                    boolean fromDateCheck = runTime.after(new Date(fromDateValue));
                    if (fromDateCheck && runTime.before(new Date(toDateValue+TimeUnit.DAYS.toMillis(1)))) {
                        XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                        createRow(triggerState, row, simpleDateFormat);
                    }
                }
            }
        } else if(triggerName.isEmpty() && !ignoreDateRange && !status.isEmpty()) {
            long fromDateValue = Long.parseLong(fromDate);
            long toDateValue = Long.parseLong(toDate);
            for (TriggerState triggerState : domain.getTriggerStates()) {
                boolean status = triggerState.getStatus().name().equalsIgnoreCase(this.status);
                Date runTime = new Date(triggerState.getStartTime());
                boolean fromDateCheck = runTime.after(new Date(fromDateValue));
                if (status && fromDateCheck && runTime.before(new Date(toDateValue+TimeUnit.DAYS.toMillis(1)))) {
                    XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                    createRow(triggerState, row, simpleDateFormat);
                }
            }
        }
        if (null != selectedTriggers && selectedTriggers.length > 0){
            if (ignoreDateRange && !status.isEmpty()){
                for (TriggerState triggerState : domain.getTriggerStates()) {
                    boolean status = triggerState.getStatus().name().equalsIgnoreCase(this.status);
                    boolean name = Arrays.asList(selectedTriggers).contains(triggerState.getTriggerName());
                    if (name && status) {
                        XSSFRow row = wb.getSheet(SHEET_NAME).createRow(rowNum++);
                        createRow(triggerState,row,simpleDateFormat);
                    }
                }
            }
        }
    }

    private void createRow(TriggerState triggerState, XSSFRow row, SimpleDateFormat simpleDateFormat) {
        row.createCell(0).setCellValue(triggerState.getEventId());
        row.createCell(1).setCellValue(triggerState.getTriggerName());
        row.createCell(2).setCellValue(Optional.ofNullable(triggerState.getStartTime())
                .map(l -> simpleDateFormat.format(new Date(triggerState.getStartTime())))
                .orElse(""));
        row.createCell(3).setCellValue(Optional.ofNullable(triggerState.getEndTime())
                .map(l -> simpleDateFormat.format(new Date(triggerState.getEndTime())))
                .orElse(""));
        row.createCell(4).setCellValue(Optional.ofNullable(triggerState.getRunTime())
                .map(l -> this.formatRunTime(triggerState.getRunTime())).orElse(""));
        row.createCell(5).setCellValue(triggerState.getStatus().name());
    }

    private String formatRunTime(long runtimeInMillis) {
        if (TimeUnit.MILLISECONDS.toHours(runtimeInMillis) > 0)
            return TimeUnit.MILLISECONDS.toHours(runtimeInMillis) + "b39" +
                    (TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis)) % 60 + "b4" +
                    Math.toIntExact(TimeUnit.MILLISECONDS.toSeconds(runtimeInMillis) % 3600 - (TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis)) % 60 * 60) + "b25" +
                    runtimeInMillis % 1000 + "b23";

        if (TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis) > 0 && TimeUnit.MILLISECONDS.toHours(runtimeInMillis) == 0)
            return (TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis)) % 60 + "b32" +
                    Math.toIntExact(TimeUnit.MILLISECONDS.toSeconds(runtimeInMillis) % 3600 - (TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis)) % 60 * 60) + "b10" +
                    runtimeInMillis % 1000 + "b14";

        if (TimeUnit.MILLISECONDS.toSeconds(runtimeInMillis) > 0 && TimeUnit.MILLISECONDS.toMinutes(runtimeInMillis) == 0 && TimeUnit.MILLISECONDS.toHours(runtimeInMillis) == 0)
            return TimeUnit.MILLISECONDS.toSeconds(runtimeInMillis) % 3600 + "b16" +
                    runtimeInMillis % 1000 + "b14";
        else
            return runtimeInMillis % 1000 + "b14";
    }

    private void save(XSSFWorkbook wb) throws Exception {
        try (OutputStream fileOut = Files.newOutputStream(Paths.get(file))) {
            wb.write(fileOut);
        }
    }
}
