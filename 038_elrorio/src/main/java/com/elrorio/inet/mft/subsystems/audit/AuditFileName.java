package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.DateUtil;
import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class AuditFileName {

    public final Date date;
    public final String category, label;

    private static final String datePattern, fileExtension;
    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed segments, each masked with a key and a 7-entry table
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int key = 35;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0004';
            key = 45;
            index = -1;
            lastPart = true;
        }
        strings = decoded;

        fileExtension = strings[2];
        datePattern = strings[7];
    }

    public static AuditFileName fromFile(File file) throws Exception {
        String name = file.getName();
        boolean switchOn = LogFileWriter.isSwitchOn();
        int datePatternLength = datePattern.length();
        Date date = new Date(DateUtil.shiftToTimeZone(
                new SimpleDateFormat(datePattern).parse(name.substring(0, datePatternLength)).getTime(),
                TimeZone.getDefault()
        ));
        int i = name.indexOf("", datePatternLength + 1);
        String category = name.substring(datePatternLength + 1, i);
        String label = name.substring(i + 1, name.length() - fileExtension.length());
        AuditFileName fileName = new AuditFileName(date, category, label);
        if (switchOn) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return fileName;
    }

    public AuditFileName(Date date, String category, String label) {
        this.date = date;
        this.category = category;
        this.label = label;
    }

    public Path resolveIn(Path dir) {
        SimpleDateFormat format = new SimpleDateFormat(strings[0]);
        boolean switchOn = LogFileWriter.isSwitchOn();
        String fileName = String.format(strings[5], format.format(date), category, label, fileExtension);
        Path path = dir.resolve(fileName);
        if (Parameters.getMode() != 0) LogFileWriter.setSwitch(!switchOn);
        return path;
    }

    public boolean matches(File file) {
        if (!file.getName().endsWith(strings[6])) return false;

        try {
            AuditFileName other = AuditFileName.fromFile(file);
            return Objects.equals(category, other.category) && Objects.equals(label, other.label);
        } catch (Exception e) {
            return false;
        }
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(date);
        sb.append(strings[1]).append(category).append('\'');
        sb.append(strings[4]).append(label).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
