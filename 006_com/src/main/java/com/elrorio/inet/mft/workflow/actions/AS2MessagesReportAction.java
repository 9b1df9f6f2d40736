package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@ApplicationMarker
public class AS2MessagesReportAction extends AbstractAction {

    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[11];

    protected static final String[] COLUMN_HEADER = {STRINGS[0], STRINGS[22], STRINGS[12], STRINGS[20],
            STRINGS[18], STRINGS[6], STRINGS[10], STRINGS[16], STRINGS[21], STRINGS[23], STRINGS[19]};
    protected static final String SHEET_NAME = STRINGS[9];

    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(STRINGS[4], new FileField(), true, false,
                    STRINGS[1]),

            new PropertyDescriptor(STRINGS[2], new BooleanField(false), false, false,
                    STRINGS[7]),

            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR};

    protected String file;
    protected boolean failIfNoMessagesFound = true;

    @Override
    protected void execute() throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            XSSFSheet sheet = workbook.createSheet(STRINGS[13]);
            workbook.setSheetName(0, SHEET_NAME);

            fillHeader(sheet);
            int count = fillData(sheet);

            save(workbook);

            this.resultMessage = String.format(STRINGS[15], count);
        }
    }

    private void fillHeader(XSSFSheet sheet) {
        XSSFRow header = sheet.createRow(0);
        for (int i = 0; i < COLUMN_HEADER.length; i++) {
            header.createCell(i).setCellValue(COLUMN_HEADER[i]);
        }
    }

    private int fillData(XSSFSheet sheet) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(STRINGS[8]);

        int count = 0;
        Iterator iterator = domain.getAS2Messages().iterator();
        while (iterator.hasNext()) {
            AS2MessageInfo info = (AS2MessageInfo) iterator.next();
            count++;
            createRow(sheet, count, info, format);
        }

        if (count == 0 && failIfNoMessagesFound) {
            throw new Exception(STRINGS[3]);
        }

        return count;
    }

    private void createRow(XSSFSheet sheet, int number, AS2MessageInfo info, SimpleDateFormat format) {
        XSSFRow row = sheet.createRow(number);

        row.createCell(0).setCellValue(info.getMessageId());
        row.createCell(1).setCellValue(format.format(info.getDate()));
        row.createCell(2).setCellValue(info.getType().name());
        row.createCell(3).setCellValue(info.getDirection().name());
        row.createCell(4).setCellValue(info.getSender());
        row.createCell(5).setCellValue(info.getRecipient());
        row.createCell(6).setCellValue(info.getFilename());
        row.createCell(7).setCellValue(info.getReceiptType().toString());
        row.createCell(8).setCellValue(info.getUsername());
        row.createCell(9).setCellValue(info.getTradingPartner());
        row.createCell(10).setCellValue(info.getStatus().toString());
    }

    private void save(XSSFWorkbook workbook) throws IOException {
        try (OutputStream stream = Files.newOutputStream(Paths.get(file))) {
            workbook.write(stream);
        }
    }

    public void setFile(String file) {
        Parameters.assertStringValid(file);
        this.file = file;
    }

    public void setFailIfNoMessagesFound(boolean failIfNoMessagesFound) {
        this.failIfNoMessagesFound = failIfNoMessagesFound;
    }

    public AS2MessagesReportAction() {
        super(STRINGS[17]);
    }

    @Override
    public String getGroup() {
        return STRINGS[5];
    }

    @Override
    public String getDescription() {
        return STRINGS[14];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    // Decodes the string table: length-prefixed segments in two parts, each part with its own key.
    private static String[] decodeStrings() {
        String[] strings = new String[24];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\n';
        int position = -1;
        int key = 18;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decodeSegment(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
            } else if (lastPart) {
                return strings;
            } else {
                encoded = "";
                length = encoded.length();
                segmentLength = '\u000e';
                position = -1;
                key = 64;
                lastPart = true;
            }
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
