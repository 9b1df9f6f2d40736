package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@ActionAnnotation
public class OFTPMessagesReportAction extends AbstractAction {

    private static final String[] lookupStrings = decodeStrings();

    protected static final String DESCRIPTION = lookupStrings[9];
    protected static final String[] COLUMN_HEADER = {lookupStrings[1], lookupStrings[8], lookupStrings[2], lookupStrings[10], lookupStrings[0], lookupStrings[16], lookupStrings[4], lookupStrings[7], lookupStrings[15], lookupStrings[13]};
    protected static final String SHEET_NAME = lookupStrings[12];

    protected String file;
    protected boolean failIfNoMessagesFound = true;

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(lookupStrings[5],new FileField(),true,false,lookupStrings[22]),
            new PropertyDescriptor(lookupStrings[17],new BooleanField(false),false,false,lookupStrings[19]),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    // Restores the string table from two encoded blocks of length-prefixed, XOR-masked chunks
    private static String[] decodeStrings() {
        String[] strings = new String[23];
        int count = decodeBlock("", '\n', 2, strings, 0);
        decodeBlock("", '\u0017', 105, strings, count);
        return strings;
    }

    private static int decodeBlock(String encoded, int firstLength, int key, String[] strings, int index) {
        int[] mask = {5, 28, 95, 90, 15, 58, 75};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    public OFTPMessagesReportAction() {
        super(lookupStrings[6]);
    }

    @Override
    public String getGroup() {
        return lookupStrings[18];
    }

    @Override
    public String getDescription() {
        return lookupStrings[11];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setFile(String file) {
        Parameters.assertStringValid(file);
        this.file = file;
    }

    public void setFailIfNoMessagesFound(boolean failIfNoMessagesFound) {
        this.failIfNoMessagesFound = failIfNoMessagesFound;
    }

    @Override
    protected void execute() throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            XSSFSheet sheet = workbook.createSheet(lookupStrings[3]);

            workbook.setSheetName(0, SHEET_NAME);

            fillHeader(sheet);
            int count = fillData(sheet);

            save(workbook);

            resultMessage = String.format(lookupStrings[21], count);
        }
    }

    private void fillHeader(XSSFSheet sheet) {
        XSSFRow row = sheet.createRow(0);
        for (int i = 0; i < COLUMN_HEADER.length; i++) {
            XSSFCell cell = row.createCell(i);
            cell.setCellValue(COLUMN_HEADER[i]);
        }
    }

    private int fillData(XSSFSheet sheet) throws Exception {
        int count = 0;
        SimpleDateFormat format = new SimpleDateFormat(lookupStrings[14]);

        for (OftpMessageInfo message : domain.getOftpMessages()) {
            createRow(sheet, ++count, message, format);
        }

        if (count == 0 && failIfNoMessagesFound) {
            throw new Exception(lookupStrings[20]);
        }

        return count;
    }

    private void createRow(XSSFSheet sheet, int rowNumber, OftpMessageInfo messageInfo, SimpleDateFormat dateTimeFormat) {
        XSSFRow row = sheet.createRow(rowNumber);
        int index = 0;

        row
            .createCell(index++)
            .setCellValue(messageInfo.getId());
        row
            .createCell(index++)
            .setCellValue(dateTimeFormat.format(messageInfo.getDate()));
        row
            .createCell(index++)
            .setCellValue(messageInfo.getType().name());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getDirection().name());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getOriginator());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getDestination());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getFilename());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getUsername());
        row
            .createCell(index++)
            .setCellValue(messageInfo.getTradingPartner());
        row
            .createCell(index)
            .setCellValue(messageInfo.getStatus().toString());
    }

    private void save(XSSFWorkbook workbook) throws IOException {
        try(OutputStream os = Files.newOutputStream(Paths.get(file))){
            workbook.write(os);
        }
    }
}
