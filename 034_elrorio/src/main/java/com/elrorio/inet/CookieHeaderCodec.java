package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CookieHeaderCodec {

    private static final String[] messages;

    private static final String versionKey;

    private static final String expiresKey;

    private static final String dateKey;

    private static final String pairKey;

    private static final String pathKey;

    private static final String flagsKey;

    private static final String domainKey;

    private static final String portKey;

    private static final String commentKey;

    private static final char flagA = 'a';

    private static final char flagC = 'c';

    private static final char flagD = 'd';

    private static final char flagE = 'e';

    private static final char flagF = 'f';

    private static final char flagL = 'l';

    private static final char flagM = 'm';

    private static final char flagP = 'p';

    private static final char flagR = 'r';

    private static final char flagW = 'w';

    private static final char space = ' ';

    private static final char equals = '=';

    private static final String emptyString = "";

    private static final String shortDateFormat;

    private static final String longDateFormat;

    static {
        String[] mess = new String[2];

        String encoded = "";
        expiresKey = xorDecode(prepareChars(encoded));

        encoded = "";
        versionKey = xorDecode(prepareChars(encoded));

        encoded = "";
        shortDateFormat = xorDecode(prepareChars(encoded));

        encoded = "";
        portKey = xorDecode(prepareChars(encoded));

        encoded = "";
        commentKey = xorDecode(prepareChars(encoded));

        encoded = "";
        pairKey = xorDecode(prepareChars(encoded));

        encoded = "";
        pathKey = xorDecode(prepareChars(encoded));

        encoded = "";
        domainKey = xorDecode(prepareChars(encoded));

        encoded = "";
        longDateFormat = xorDecode(prepareChars(encoded));

        encoded = "";
        flagsKey = xorDecode(prepareChars(encoded));

        encoded = "";
        dateKey = xorDecode(prepareChars(encoded));

        encoded = "";
        mess[0] = xorDecode(prepareChars(encoded));

        encoded = "";
        mess[1] = xorDecode(prepareChars(encoded));

        messages = mess;
    }

    public CookieHeaderCodec() {
    }

    public String formatCookie(final Cookie2 src) {
        Assert.notNull(src);

        StringBuffer target = new StringBuffer();

        if (src.getVersion() != null)
            appendAttribute(versionKey, src.getVersion().toString(), target);

        if (src.getExpires() != null)
            appendAttribute(expiresKey, formatDate(src.getExpires()), target);

        if (src.getDate() != null)
            appendAttribute(dateKey, formatDate(src.getDate()), target);

        if (src.getPair() != null) {
            NameValue pair = src.getPair();

            String value = pair.getName();
            value = (value.length() > 0 ? value + '=' : emptyString) + pair.getValue();
            appendAttribute(pairKey, value, target);
        }

        if (src.getPath() != null)
            appendAttribute(pathKey, src.getPath(), target);

        if (src.getFlags() != null) {
            OptionFlags2 flags = src.getFlags();
            appendAttribute(flagsKey, formatFlags(flags), target);
        }

        if (src.getDomain() != null)
            appendAttribute(domainKey, src.getDomain(), target);

        if (src.getPort() != null)
            appendAttribute(portKey, src.getPort(), target);

        if (src.getComment() != null)
            appendAttribute(commentKey, src.getComment(), target);

        appendExtras(src.getExtras(), target);

        target.append(space);
        target.append(src.getContent());

        return target.toString();
    }

    private void appendAttribute(final String key, final String value, final StringBuffer buffer) {
        buffer.append(key).append(equals).append(value).append(emptyString);
    }

    private void appendExtras(final Map extras, final StringBuffer buffer) {
        Set keys = extras.keySet();
        Iterator iter = keys.iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) extras.get(key);

            if (value != null) {
                appendAttribute(key, value, buffer);
            }
        }
    }

    public Cookie2 parse2(final String raw) {
        Assert.isValidString(raw);

        int splitPos = raw.indexOf(' ');
        Assert.greaterOrEqual(splitPos, 0L, messages[1]);

        String attrStrings = raw.substring(0, splitPos);
        String data = raw.substring(splitPos + 1);
        Cookie2 target = new Cookie2(data);

        String[] attributes = StringTools.split(attrStrings, emptyString, false);

        for (int i = 0; i < attributes.length; i++) {
            String strAttribute = attributes[i];

            int pos = strAttribute.indexOf(equals);
            Assert.greater(pos, 0L, messages[0]);

            String key = strAttribute.substring(0, pos);
            String value = strAttribute.substring(pos + 1);

            if (versionKey.equalsIgnoreCase(key))
                target.setVersion(new Long(value));
            else if (expiresKey.equalsIgnoreCase(key))
                target.setExpires(parseDate(value));
            else if (dateKey.equalsIgnoreCase(key))
                target.setDate(parseDate(value));
            else if (pairKey.equalsIgnoreCase(key))
                target.setPair(parseNameValue(value));
            else if (pathKey.equalsIgnoreCase(key))
                target.setPath(value);
            else if (flagsKey.equalsIgnoreCase(key))
                target.setFlags(parseFlags(value.toLowerCase()));
            else if (domainKey.equalsIgnoreCase(key))
                target.setDomain(value);
            else if (portKey.equalsIgnoreCase(key))
                target.setPort(value);
            else if (commentKey.equalsIgnoreCase(key))
                target.setComment(value);
            else
                target.setExtra(key, value);
        }

        return target;
    }

    private String formatDate(final Date src) {
        SimpleDateFormat sdf;
        if (src.getTime() % 1000 == 0)
            sdf = new SimpleDateFormat(shortDateFormat);
        else
            sdf = new SimpleDateFormat(longDateFormat);
        return sdf.format(src);
    }

    private Date parseDate(final String date) {
        SimpleDateFormat sdf;

        try {
            sdf = new SimpleDateFormat(longDateFormat);
            return sdf.parse(date);
        } catch (ParseException e) {
            try {
                sdf = new SimpleDateFormat(shortDateFormat);
                return sdf.parse(date);
            } catch (ParseException ex) {
            }
        }

        throw new IllegalArgumentException(messages[0]);
    }

    private NameValue parseNameValue(final String value) {
        if (NameValue.FIRST.getValue().equalsIgnoreCase(value))
            return NameValue.FIRST;

        if (NameValue.SECOND.getValue().equalsIgnoreCase(value))
            return NameValue.SECOND;

        if (NameValue.THIRD.getValue().equalsIgnoreCase(value))
            return NameValue.THIRD;

        if (NameValue.FOURTH.getValue().equalsIgnoreCase(value))
            return NameValue.FOURTH;

        int pos = value.indexOf(equals);
        Assert.greater(pos, 0L, messages[0]);
        String name = value.substring(0, pos);
        String newValue = value.substring(pos + 1);

        return new NameValue(name, newValue);
    }

    private String formatFlags(final OptionFlags2 flags) {
        StringBuffer result = new StringBuffer();

        if (flags.getOption1())
            result.append(flagA);

        if (flags.getOption2())
            result.append(flagC);

        if (flags.getOption3())
            result.append(flagD);

        if (flags.getOption4())
            result.append(flagE);

        if (flags.getOption5())
            result.append(flagF);

        if (flags.getOption6())
            result.append(flagL);

        if (flags.getOption7())
            result.append(flagM);

        if (flags.getOption8())
            result.append(flagP);

        if (flags.getOption9())
            result.append(flagR);

        if (flags.getOption10())
            result.append(flagW);

        return result.toString();
    }

    private OptionFlags2 parseFlags(final String value) {
        OptionFlags2 result = new OptionFlags2();
        int max = value.length();

        for (int i = 0; i < max; i++) {
            char curChar = value.charAt(i);

            if (flagA == curChar)
                result.setOption1(true);
            else if (flagC == curChar)
                result.setOption2(true);
            else if (flagD == curChar)
                result.setOption3(true);
            else if (flagE == curChar)
                result.setOption4(true);
            else if (flagF == curChar)
                result.setOption5(true);
            else if (flagL == curChar)
                result.setOption6(true);
            else if (flagM == curChar)
                result.setOption7(true);
            else if (flagP == curChar)
                result.setOption8(true);
            else if (flagR == curChar)
                result.setOption9(true);
            else if (flagW == curChar)
                result.setOption10(true);
        }

        return result;
    }

    /**
     * @param value input string
     * @return characters of the string, the first one masked when there are fewer than two
     */
    private static char[] prepareChars(final String value) {
        char[] src = value.toCharArray();
        if (src.length < 2)
            src[0] ^= 0x37;
        return src;
    }

    /**
     * decode characters using xor method
     *
     * @param value xored chars
     * @return original string
     */
    private static String xorDecode(final char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 55;
                    break;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        return new String(value).intern();
    }

}
