package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileDateCommand extends Message2 {
    public static final String SECONDS_FORMAT;
    public static final String MILLIS_FORMAT;

    private static final String strings[];
    static {
        SECONDS_FORMAT = decode(prepare(""));
        MILLIS_FORMAT = decode(prepare(""));
        String[] values = new String[3];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;
    }

    private final String path;
    private final Date date;

    public FileDateCommand(SessionContext sc, String path, Date date) {
        super(sc);
        Assert.isValidString(path);
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate() {
        if (date == null) {
            return null;
        }

        SimpleDateFormat format = date.getTime() % 1000 == 0 ?
                new SimpleDateFormat(SECONDS_FORMAT) :
                new SimpleDateFormat(MILLIS_FORMAT);
        return format.format(date);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + path + strings[1] + date;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((FileDateCommandHandler) eventHandler).handle(this);
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 43;
        }
        return ret;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        int counter = 0;
        for (int i = 0, j = chars.length; i < j; i++) {
            int key = 0;
            switch (counter) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 43;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
