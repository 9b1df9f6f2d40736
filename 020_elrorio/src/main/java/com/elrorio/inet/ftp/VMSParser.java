package com.elrorio.inet.ftp;

import com.elrorio.util.Flag;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class VMSParser implements FtpFileParser
{
    private static final int BLOCK_SIZE = 512;

    private static final String[] formats;

    static {
        // decodes the string table
        String[] strings = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        decode:
        while (true) {
            int salt = 122;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                final char[] encodedChars = chunk.toCharArray();
                for (int keyIndex = 0; keyIndex < encodedChars.length; keyIndex++) {
                    final int outputChar = encodedChars[keyIndex];
                    int key;
                    switch (keyIndex % 7) {
                        case 0: key = 127; break;
                        case 1: key = 101; break;
                        case 2: key = 82; break;
                        case 3: key = 30; break;
                        case 4: key = 23; break;
                        case 5: key = 103; break;
                        default: key = 81;
                    }

                    encodedChars[keyIndex] = (char) (outputChar ^ (salt ^ key));
                }

                final String decoded = new String(encodedChars).intern();
                switch (mode) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        formats = strings;
                        break decode;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decode;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                salt = 23;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

    @Override
    public Enumeration parse(BufferedReader reader)
            throws IOException {
        Vector entries = new Vector();
        Flag[] flags = FtpEvent.getFlags();

        String line;
        while ((line = reader.readLine()) != null) {
            boolean skip = line.equals("");
            if (flags != null) {
                if (skip) {
                    continue;
                }
                skip = line.startsWith(formats[2]);
                if (skip) {
                    continue;
                }
                skip = line.startsWith(formats[4]);
                if (skip) {
                    continue;
                }
                skip = line.endsWith("");
            }
            if (skip) {
                continue;
            }

            FtpFile entry;
            boolean complete = line.endsWith("");
            if ((flags != null) && (!complete)) {
                complete = line.endsWith("");
            }
            if (complete) {
                entry = parseEntry(line);
            } else {
                // the entry continues on the following lines
                StringBuffer sb = new StringBuffer(line);
                String line2;
                while ((line2 = reader.readLine()) != null) {
                    sb.append(line2);
                    if (line2.endsWith("")) {
                        break;
                    }
                }
                entry = parseEntry(sb.toString());
            }
            if (entry != null) {
                entries.addElement(entry);
            }
            if (flags == null) {
                break;
            }
        }
        return entries.elements();
    }

    public Date getDateTime(FtpFile a_file, TimeZone a_timeZone, Locale a_locale)
            throws ParseException {
        Flag[] flags = FtpEvent.getFlags();
        Date date = null;

        String df = formats[6];
        String dateStr = a_file.getDate();
        String timeStr = a_file.getTime();
        if ((dateStr == null) || ((flags != null) && (timeStr == null))) {
            return date;
        }
        SimpleDateFormat formatter = null;
        if (a_locale != null) {
            formatter = new SimpleDateFormat(df, a_locale);
        } else {
            formatter = new SimpleDateFormat(df, Locale.US);
        }
        if (a_timeZone != null) {
            formatter.setTimeZone(a_timeZone);
        }
        date = formatter.parse(a_file.getDate() + " " + a_file.getTime());

        return date;
    }

    @Override
    public Date getDateTime(FtpFile a_file)
            throws ParseException {
        return getDateTime(a_file, null, null);
    }

    private FtpFile parseEntry(String a_serverData) {
        int pos2 = 0;
        FtpFile entry = null;
        String spos = null;

        Flag[] flags = FtpEvent.getFlags();

        boolean isComplex = false;
        String numstr = "";
        String sizestr = "";
        String datestr = "";
        String timestr = "";
        String uname = "";
        String gname = "";
        String perms = "";

        int pos1 = a_serverData.indexOf("");

        if (pos1 == -1) {
            return null;
        }
        try {
            String name = a_serverData.substring(0, pos1);
            boolean directory = name.trim().endsWith(formats[5]);
            if ((flags == null) || directory) {
                isComplex = directory;
                name = name.substring(0, name.indexOf(formats[1]));
            }
            entry = new FtpFile(name, a_serverData, this);
            entry.setDirectory(isComplex);
        } catch (Exception exc) {
        }

        int i2 = 0;
        try {
            spos = a_serverData.substring(pos1 + 1);
            // skip the leading digits and the character after them
            while (i2 < spos.length()) {
                char c = spos.charAt(i2);
                boolean digit = Character.isDigit(c);
                if (flags == null) {
                    pos2 = digit ? 1 : 0;
                    break;
                }
                if (!digit) {
                    pos2 = i2 + 1;
                    break;
                }
                numstr = numstr + c;
                i2++;
            }
            if ((flags != null) && (pos2 == 0)) {
                pos2 = spos.length() - 1;
            }
        } catch (Exception exc) {
        }
        if ((flags != null) && (spos != null)) {
            spos = spos.substring(pos2);
        }
        pos2 = 0;

        // block count: digits before '/', up to the next whitespace
        boolean slash = false;
        boolean sizeSkipped = false;
        i2 = 0;
        while (i2 < spos.length()) {
            char c = spos.charAt(i2);
            if (flags == null) {
                sizeSkipped = true;
                break;
            }
            if (!slash) {
                if (c == '/') {
                    slash = true;
                } else if (Character.isWhitespace(c)) {
                    if (sizestr.length() > 0) {
                        pos2 = i2;
                        break;
                    }
                } else if (Character.isDigit(c)) {
                    sizestr = sizestr + c;
                }
            } else if (Character.isWhitespace(c)) {
                pos2 = i2;
                break;
            }
            i2++;
        }
        if (!sizeSkipped) {
            if (entry != null) {
                try {
                    entry.setFilesize(Long.toString((long) BLOCK_SIZE * Integer.parseInt(sizestr)));
                } catch (Exception exc) {
                    return entry;
                }
            }
            spos = spos.substring(pos2);
            pos2 = 0;
        }

        boolean dateSkipped = false;
        int timeStart = 0;
        i2 = 0;
        while (i2 < spos.length()) {
            char c = spos.charAt(i2);
            boolean ws = Character.isWhitespace(c);
            if (flags == null) {
                timeStart = ws ? 1 : 0;
                dateSkipped = true;
                break;
            }
            if (!ws) {
                datestr = datestr + c;
            } else if (datestr.length() > 0) {
                pos2 = i2;
                break;
            }
            i2++;
        }
        if (!dateSkipped) {
            entry.setDate(datestr);
            spos = spos.substring(pos2);
            pos2 = 0;
        }

        boolean timeSkipped = false;
        int groupPos = 0;
        try {
            i2 = timeStart;
            while (i2 < spos.length()) {
                char c = spos.charAt(i2);
                boolean ws = Character.isWhitespace(c);
                if (flags == null) {
                    groupPos = ws ? 1 : 0;
                    timeSkipped = true;
                    break;
                }
                if (!ws) {
                    timestr = timestr + c;
                } else if (timestr.length() > 0) {
                    pos2 = i2;
                    break;
                }
                i2++;
            }
            if (!timeSkipped) {
                entry.setTime(timestr);
            }
        } catch (Exception exc) {
        }
        if (!timeSkipped) {
            spos = spos.substring(pos2);
            groupPos = 0;
        }

        boolean groupSkipped = false;
        try {
            String ownership = "";
            i2 = 0;
            while (i2 < spos.length()) {
                char c = spos.charAt(i2);
                boolean ws = Character.isWhitespace(c);
                if (flags == null) {
                    groupSkipped = true;
                    break;
                }
                if (!ws) {
                    ownership = ownership + c;
                } else if (ownership.length() > 0) {
                    groupPos = i2;
                    break;
                }
                i2++;
            }
            if (!groupSkipped) {
                // drop the first and last character, then split into group and owner
                ownership = ownership.substring(1, ownership.length() - 1);
                String group = ownership.substring(0, ownership.indexOf(""));
                String owner = ownership.substring(ownership.indexOf("") + 1);
                entry.setGroup(group);
                entry.setOwner(owner);
            }
        } catch (Exception exc) {
        }
        if (!groupSkipped) {
            spos = spos.substring(groupPos);
        }

        try {
            i2 = 0;
            while (i2 < spos.length()) {
                char c = spos.charAt(i2);
                boolean ws = Character.isWhitespace(c);
                if (flags == null) {
                    return entry;
                }
                if (!ws) {
                    perms = perms + c;
                } else if (perms.length() > 0) {
                    break;
                }
                i2++;
            }
            entry.setPermission(perms);
        } catch (Exception exc) {
        }

        return entry;
    }

    @Override
    public Date getFileDate(String mdtm) throws ParseException {
        SimpleDateFormat sdf;
        Date date;

        try {
            sdf = new SimpleDateFormat(formats[0], Locale.US);
            date = sdf.parse(mdtm);
        } catch (ParseException exc) {
            sdf = new SimpleDateFormat(formats[3], Locale.US);
            date = sdf.parse(mdtm);
        }
        return date;
    }
}
