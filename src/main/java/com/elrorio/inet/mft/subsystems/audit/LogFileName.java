package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Parameters;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class LogFileName {
    public final Date date;
    public final String serviceName;
    public final String instanceId;
    private static final String datePattern;
    private static final String fileExtension;
    private static final String[] strings;

    public static LogFileName fromFile(File file) throws Exception {
        String fileName = file.getName();
        int dateLength = datePattern.length();
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        Date date = dateFormat.parse(fileName.substring(0, dateLength));
        int serviceLength = fileName.indexOf("", dateLength + 1);
        String[] shared = RotatingLogFile.getSharedStrings();
        String serviceName = fileName.substring(dateLength + 1, serviceLength);
        String instanceId = fileName.substring(serviceLength + 1, fileName.length() - fileExtension.length());
        LogFileName logFileName = new LogFileName(date, serviceName, instanceId);
        if (shared != null) {
            Parameters.setSharedStrings(new String[4]);
        }
        return logFileName;
    }

    public LogFileName(Date date, String serviceName, String instanceId) {
        this.date = date;
        this.serviceName = serviceName;
        this.instanceId = instanceId;
    }

    public Path resolvePath(Path parent) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[6]);
        RotatingLogFile.getSharedStrings();
        String fileName = String.format(strings[2], dateFormat.format(this.date), this.serviceName, this.instanceId, strings[3]);
        Path path = parent.resolve(fileName);
        if (Parameters.getSharedStrings() != null) {
            RotatingLogFile.setSharedStrings(new String[5]);
        }
        return path;
    }

    public boolean matches(File file) {
        if (!file.getName().endsWith(fileExtension)) {
            return false;
        }
        try {
            LogFileName thatFile = LogFileName.fromFile(file);
            if (!Objects.equals(this.serviceName, thatFile.serviceName)) {
                return false;
            }
            if (!Objects.equals(this.instanceId, thatFile.instanceId)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[7]).append(this.date).append(strings[4]).append(this.serviceName).append('\'').append(strings[1]).append(this.instanceId).append('\'').append('}').toString();
    }

    // decodes the class's string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        int key = 22;
        boolean secondPart = false;
        int[] masks = new int[]{45, 8, 113, 11, 70, 20, 79};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char)(chars[index] ^ (key ^ masks[index % masks.length]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 46;
            secondPart = true;
        }
        strings = decoded;
        datePattern = strings[0];
        fileExtension = strings[5];
    }
}
