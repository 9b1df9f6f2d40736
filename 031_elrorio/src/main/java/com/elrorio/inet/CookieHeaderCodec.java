package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.StringUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class CookieHeaderCodec {
    private static final String format;
    private static final String expiresKey;
    private static final String lastModifiedKey;
    private static final String sameSiteKey;
    private static final String domainKey;
    private static final String flagsKey;
    private static final String pathKey;
    private static final String commentKey;
    private static final String versionKey;
    private static final char FLAG_A;
    private static final char FLAG_C;
    private static final char FLAG_D;
    private static final char FLAG_E;
    private static final char FLAG_F;
    private static final char FLAG_L;
    private static final char FLAG_M;
    private static final char FLAG_P;
    private static final char FLAG_R;
    private static final char FLAG_W;
    private static final char SPACE;
    private static final char EQUALS;
    private static final String EMPTY = "";
    private static final String plainDateFormat;
    private static final String millisDateFormat;
    private static final String[] decodedStrings;

    public String format3(RequestBuilder builder) {
        Preconditions2.checkNotNull(builder);
        StringBuffer stringBuffer = new StringBuffer();
        if (builder.getSize() != null)
        {
            appendPair(format, builder.getSize().toString(), stringBuffer);
        }
        if (builder.getCreated() != null)
        {
            appendPair(expiresKey, formatDate(builder.getCreated()), stringBuffer);
        }
        if (builder.getModified() != null)
        {
            appendPair(lastModifiedKey, formatDate(builder.getModified()), stringBuffer);
        }
        if (builder.getOwner() != null)
        {
            CipherSuite cipherSuite = builder.getOwner();
            String key = cipherSuite.getKey();
            if (key.length() > 0)
            {
                key = key + EQUALS;
            }
            appendPair(sameSiteKey, key + cipherSuite.getValue(), stringBuffer);
        }
        if (builder.getDescription() != null)
        {
            appendPair(domainKey, builder.getDescription(), stringBuffer);
        }
        if (builder.getAcl() != null)
        {
            CookieFlags cookieFlags = builder.getAcl();
            appendPair(flagsKey, formatFlags(cookieFlags), stringBuffer);
        }
        if (builder.getContentType() != null)
        {
            appendPair(pathKey, builder.getContentType(), stringBuffer);
        }
        if (builder.getEncoding() != null)
        {
            appendPair(commentKey, builder.getEncoding(), stringBuffer);
        }
        if (builder.getEtag() != null)
        {
            appendPair(versionKey, builder.getEtag(), stringBuffer);
        }
        appendMap(builder.getAttributes(), stringBuffer);
        stringBuffer.append(SPACE);
        stringBuffer.append(builder.getName());
        return stringBuffer.toString();
    }

    private void appendPair(String key, String value, StringBuffer buffer) {
        buffer.append(key).append(EQUALS).append(value).append(EMPTY);
    }

    private void appendMap(Map attributes, StringBuffer stringBuffer) {
        int exitFlag = BaseEvent.exitFlag;
        for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = (String) attributes.get(key);
            if (value != null)
            {
                appendPair(key, value, stringBuffer);
            }
            if (exitFlag != 0)
            {
                break;
            }
        }
    }

    // Parses "key=value" pairs, followed by a space and the name.
    public RequestBuilder parse3(String header) {
        int exitFlag = BaseEvent.exitFlag;
        Preconditions2.checkNotEmpty(header);
        int spaceIndex = header.indexOf(SPACE);
        Preconditions2.checkGreaterOrEqual(spaceIndex, 0L, decodedStrings[1]);
        String pairsPart = header.substring(0, spaceIndex);
        String name = header.substring(spaceIndex + 1);
        RequestBuilder requestBuilder = new RequestBuilder(name);
        String[] pairs = StringUtils.split(pairsPart, EMPTY, false);
        int index = 0;
        while (index < pairs.length) {
            String pair = pairs[index].trim();
            int equalsIndex = pair.indexOf(EQUALS);
            Preconditions2.checkGreater(equalsIndex, 0L, decodedStrings[0]);
            String key = pair.substring(0, equalsIndex);
            String value = pair.substring(equalsIndex + 1);
            matched: {
                if (format.equalsIgnoreCase(key)) {
                    requestBuilder.setSize(new Long(value));
                    if (exitFlag == 0) {
                        break matched;
                    }
                }
                if (expiresKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setCreated(parseDate(value));
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (lastModifiedKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setModified(parseDate(value));
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (sameSiteKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setOwner(this.parseSameSite(value));
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (domainKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setDescription(value);
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (flagsKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setAcl(this.parseFlags(value.toLowerCase()));
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (pathKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setContentType(value);
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (commentKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setEncoding(value);
                    if (exitFlag == 0)
                    {
                        break matched;
                    }
                }
                if (versionKey.equalsIgnoreCase(key))
                {
                    requestBuilder.setEtag(value);
                    if (exitFlag != 0)
                    {
                        requestBuilder.setAttribute(key, value);
                    }
                }
                else
                {
                    requestBuilder.setAttribute(key, value);
                }
            }
            index++;
            if (exitFlag != 0)
            {
                break;
            }
        }
        return requestBuilder;
    }

    private String formatDate(Date date) {
        final String format = (date.getTime() % 1000L == 0L) ? plainDateFormat : millisDateFormat;
        return new SimpleDateFormat(format).format(date);
    }

    private Date parseDate(final String value) {
        try {
            return new SimpleDateFormat(millisDateFormat).parse(value);
        }
        catch (ParseException e1) {
            try {
                return new SimpleDateFormat(plainDateFormat).parse(value);
            }
            catch (ParseException e2) {
                throw new IllegalArgumentException(decodedStrings[0]);
            }
        }
    }

    private CipherSuite parseSameSite(final String key) {
        if (CipherSuite.ALGORITHM_NONE.getValue().equalsIgnoreCase(key)) {
            return CipherSuite.ALGORITHM_NONE;
        }
        if (CipherSuite.ALGORITHM_AES.getValue().equalsIgnoreCase(key)) {
            return CipherSuite.ALGORITHM_AES;
        }
        if (CipherSuite.ALGORITHM_DES.getValue().equalsIgnoreCase(key)) {
            return CipherSuite.ALGORITHM_DES;
        }
        if (CipherSuite.ALGORITHM_RC4.getValue().equalsIgnoreCase(key)) {
            return CipherSuite.ALGORITHM_RC4;
        }
        final int index = key.indexOf(EQUALS);
        Preconditions2.checkGreater(index, 0L, decodedStrings[0]);
        final String name = key.substring(0, index);
        final String value = key.substring(index + 1);
        return new CipherSuite(name, value);
    }

    private String formatFlags(final CookieFlags flags) {
        final StringBuffer buffer = new StringBuffer();
        if (flags.hasFlagA()) {
            buffer.append(FLAG_A);
        }
        if (flags.hasFlagC()) {
            buffer.append(FLAG_C);
        }
        if (flags.hasFlagD()) {
            buffer.append(FLAG_D);
        }
        if (flags.hasFlagE()) {
            buffer.append(FLAG_E);
        }
        if (flags.hasFlagF()) {
            buffer.append(FLAG_F);
        }
        if (flags.hasFlagL()) {
            buffer.append(FLAG_L);
        }
        if (flags.hasFlagM()) {
            buffer.append(FLAG_M);
        }
        if (flags.hasFlagP()) {
            buffer.append(FLAG_P);
        }
        if (flags.hasFlagR()) {
            buffer.append(FLAG_R);
        }
        if (flags.hasFlagW()) {
            buffer.append(FLAG_W);
        }
        return buffer.toString();
    }

    private CookieFlags parseFlags(final String flags) {
        final int exitFlag = BaseEvent.exitFlag;
        final CookieFlags result = new CookieFlags();
        int n = 0;
        for (int length = flags.length(); n < length; ++n) {
            final char flag = flags.charAt(n);
            if (FLAG_A == flag) {
                result.setFlagA(true);
            }
            else
            {
                if (FLAG_C == flag)
                {
                    result.setFlagC(true);
                }
                if (FLAG_D == flag)
                {
                    result.setFlagD(true);
                }
                if (FLAG_E == flag)
                {
                    result.setFlagE(true);
                }
                if (FLAG_F == flag)
                {
                    result.setFlagF(true);
                }
                if (FLAG_L == flag)
                {
                    result.setFlagL(true);
                }
                if (FLAG_M == flag)
                {
                    result.setFlagM(true);
                }
                if (FLAG_P == flag)
                {
                    result.setFlagP(true);
                }
                if (FLAG_R == flag)
                {
                    result.setFlagR(true);
                }
                if (FLAG_W == flag)
                {
                    result.setFlagW(true);
                }
            }
            if (exitFlag != 0) {
                break;
            }
        }
        return result;
    }

    static {
        format = xorDecode(toXorChars(""));
        versionKey = xorDecode(toXorChars(""));
        flagsKey = xorDecode(toXorChars(""));
        plainDateFormat = xorDecode(toXorChars(""));
        expiresKey = xorDecode(toXorChars(""));
        commentKey = xorDecode(toXorChars(""));
        lastModifiedKey = xorDecode(toXorChars(""));
        pathKey = xorDecode(toXorChars(""));
        domainKey = xorDecode(toXorChars(""));
        sameSiteKey = xorDecode(toXorChars(""));
        millisDateFormat = xorDecode(toXorChars(""));
        decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
        FLAG_A = 'a';
        FLAG_C = 'c';
        FLAG_D = 'd';
        FLAG_E = 'e';
        FLAG_F = 'f';
        FLAG_L = 'l';
        FLAG_M = 'm';
        FLAG_P = 'p';
        FLAG_R = 'r';
        FLAG_W = 'w';
        SPACE = ' ';
        EQUALS = '=';
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 109;
                    break;
                }
                case 1: {
                    key = 65;
                    break;
                }
                case 2: {
                    key = 11;
                    break;
                }
                case 3: {
                    key = 27;
                    break;
                }
                default: {
                    key = 30;
                    break;
                }
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
