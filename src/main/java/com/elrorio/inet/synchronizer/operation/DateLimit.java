package com.elrorio.inet.synchronizer.operation;

import java.io.Serializable;
import java.util.Date;

public class DateLimit
        implements Serializable {

    private Date date;
    private static final String prefix;

    public DateLimit(Date date) {
        this.date = date;
    }

    public boolean isBefore(Date date) {
        return this.date == null || date.getTime() < this.date.getTime();
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return prefix + date + '}';
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 80;
        int checking;
        if (length <= 1) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking == 0) {
                int keyValue = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char original = target[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 11;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 35;
                            break;
                        case 4:
                            mask = 66;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    target[position] = (char) (original ^ (keyValue ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    keyValue = key;
                    target = buffer;
                    position = key;
                }
                checking = 1;
                continue;
            }
            if (limit <= index) {
                prefix = new String(buffer).intern();
                break;
            }
            checking = 0;
        }
    }
}
