package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateStampCommand extends Message2 {    public static final String SECONDS_FORMAT;
    public static final String MILLIS_FORMAT;
    static {
        SECONDS_FORMAT = decode(prepare(""));
        MILLIS_FORMAT = decode(prepare(""));

    }

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    private final Date date;
    private final String path;

    public DateStampCommand(SessionContext sc, Date date, String path) {
        super(sc);
        Assert.notNull(date);
        this.date = date;
        Assert.isValidString(path);
        this.path = path;
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        SimpleDateFormat format = date.getTime() % 1000 == 0 ?
                new SimpleDateFormat(SECONDS_FORMAT) :
                new SimpleDateFormat(MILLIS_FORMAT);
        return format.format(date);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + getDateString() + strings[1] + path;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DateStampCommandHandler) eventHandler).handle(this);
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 31;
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
                    key = 64;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 31;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
