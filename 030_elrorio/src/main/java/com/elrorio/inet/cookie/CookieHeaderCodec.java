package com.elrorio.inet.cookie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class CookieHeaderCodec {

    private static final String ExpiresName;
    private static final String MaxAgeName;
    private static final String DomainName;
    private static final String PathName;
    private static final String SecureName;
    private static final String HttpOnlyName;
    private static final String CommentName;
    private static final String CommentUrlName;
    private static final String SameSiteName;

    private static final char FlagCharA;
    private static final char FlagCharC;
    private static final char FlagCharD;
    private static final char FlagCharE;
    private static final char FlagCharF;
    private static final char FlagCharL;
    private static final char FlagCharM;
    private static final char FlagCharP;
    private static final char FlagCharR;
    private static final char FlagCharW;

    private static final char SpaceChar;
    private static final char EqualsChar;

    private static final String EmptyString;

    private static final String DatePatternSeconds;
    private static final String DatePatternMillis;

    private static final String[] ERROR_MESSAGES;
    static
    {
        ExpiresName = decode("".toCharArray());

        MaxAgeName = decode("".toCharArray());

        DomainName = decode("".toCharArray());

        PathName = decode("".toCharArray());

        SecureName = decode("".toCharArray());

        HttpOnlyName = decode("".toCharArray());

        CommentName = decode("".toCharArray());

        CommentUrlName = decode("".toCharArray());

        SameSiteName = decode("".toCharArray());

        FlagCharA = 'a';
        FlagCharC = 'c';
        FlagCharD = 'd';
        FlagCharE = 'e';
        FlagCharF = 'f';
        FlagCharL = 'l';
        FlagCharM = 'm';
        FlagCharP = 'p';
        FlagCharR = 'r';
        FlagCharW = 'w';

        SpaceChar = ' ';
        EqualsChar = '=';

        EmptyString = "";

        DatePatternSeconds = decode("".toCharArray());

        DatePatternMillis = decode("".toCharArray());

        ERROR_MESSAGES = new String[]
                {
                        decode("".toCharArray()),
                        decode("".toCharArray())
                };
    }

    public CookieHeaderCodec()
    {
    }

    
    public String format2(Cookie cookie)
    {
        com.elrorio.fs.Checks.notNull(cookie);
        StringBuffer buf = new StringBuffer();

        if (cookie.getExpires() != null) {
            appendField(ExpiresName, cookie.getExpires().toString(), buf);
        }
        if (cookie.getMaxAge() != null) {
            appendField(MaxAgeName, formatDate(cookie.getMaxAge()), buf);
        }
        if (cookie.getDomain() != null) {
            appendField(DomainName, formatDate(cookie.getDomain()), buf);
        }
        if (cookie.getPath() != null) {
            CookiePair pair = cookie.getPath();
            appendField(PathName, new StringBuilder().append(pair.getName().length() > 0 ? pair.getName() + EqualsChar : EmptyString).append(pair.getValue()).toString(), buf);
        }
        if (cookie.getSecure() != null) {
            appendField(SecureName, cookie.getSecure(), buf);
        }
        if (cookie.getHttpOnly() != null) {
            CookieFlags flags = cookie.getHttpOnly();
            appendField(HttpOnlyName, formatFlags(flags), buf);
        }
        if (cookie.getComment() != null) {
            appendField(CommentName, cookie.getComment(), buf);
        }
        if (cookie.getCommentUrl() != null) {
            appendField(CommentUrlName, cookie.getCommentUrl(), buf);
        }
        if (cookie.getSameSite() != null) {
            appendField(SameSiteName, cookie.getSameSite(), buf);
        }

        appendMap(cookie.getAttributes(), buf);

        buf.append(SpaceChar);
        buf.append(cookie.getValue());
        return buf.toString();
    }

    private void appendField(String name, String value, StringBuffer buf)
    {
        buf.append(name).append(EqualsChar).append(value).append(EmptyString);
    }

    private void appendMap(Map map, StringBuffer buf)
    {
        for (Object key : map.keySet()) {
            String mapKey = (String) key;
            String value = (String) map.get(mapKey);
            if (value == null) continue;
            appendField(mapKey, value, buf);
        }
    }

    
    public Cookie parse2(String buf)
    {
        com.elrorio.fs.Checks.notNull(buf);
        int delim = buf.indexOf(SpaceChar);
        com.elrorio.fs.Checks.greaterThan(delim, 0L, ERROR_MESSAGES[1]);

        String nvPair = buf.substring(0, delim);
        String cookieValue = buf.substring(delim + 1);

        Cookie cookie = new Cookie(cookieValue);
        String[] pairs = com.elrorio.fs.Strings.split(nvPair,EmptyString, false);
        for (String pair : pairs) {
            int eq = pair.indexOf(EqualsChar);
            com.elrorio.fs.Checks.atLeast(eq, 0L, ERROR_MESSAGES[0]);

            String name = pair.substring(0, eq);
            String val = pair.substring(eq + 1);

            if (ExpiresName.equalsIgnoreCase(name))
                cookie.setExpires(new Long(val));
            else if (MaxAgeName.equalsIgnoreCase(name))
                cookie.setMaxAge(parseDate(val));
            else if (DomainName.equalsIgnoreCase(name))
                cookie.setDomain(parseDate(val));
            else if (PathName.equalsIgnoreCase(name)) cookie.setPath(parsePair(val));
            else if (SecureName.equalsIgnoreCase(name)) cookie.setSecure(val);
            else if (HttpOnlyName.equalsIgnoreCase(name))
                cookie.setHttpOnly(parseFlags(val.toLowerCase()));
            else if (CommentName.equalsIgnoreCase(name)) cookie.setComment(val);
            else if (CommentUrlName.equalsIgnoreCase(name)) cookie.setCommentUrl(val);
            else if (SameSiteName.equalsIgnoreCase(name)) cookie.setSameSite(val);
            else cookie.setAttribute(name, val);
        }

        return cookie;
    }

    private String formatDate(Date date)
    {
        String format = date.getTime() % 1000L == 0L ? DatePatternSeconds : DatePatternMillis;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    private Date parseDate(String value)
    {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DatePatternMillis);
            return format.parse(value);
        } catch (ParseException e) {
        }
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(DatePatternSeconds);
            return format.parse(value);
        } catch (ParseException e) {
        }
        throw new IllegalArgumentException(ERROR_MESSAGES[0]);
    }

    private CookiePair parsePair(String value)
    {
        if (CookiePair.FILE.getValue().equalsIgnoreCase(value))
            return CookiePair.FILE;
        if (CookiePair.CURRENT_DIR.getValue().equalsIgnoreCase(value))
            return CookiePair.CURRENT_DIR;
        if (CookiePair.PARENT_DIR.getValue().equalsIgnoreCase(value))
            return CookiePair.PARENT_DIR;
        if (CookiePair.DIR.getValue().equalsIgnoreCase(value)) {
            return CookiePair.DIR;
        }

        int eq = value.indexOf(EqualsChar);
        com.elrorio.fs.Checks.atLeast(eq, 0L, ERROR_MESSAGES[0]);

        String name = value.substring(0, eq);
        String val = value.substring(eq + 1);
        return new CookiePair(name, val);
    }

    private String formatFlags(CookieFlags flags)
    {
        StringBuffer buf = new StringBuffer();
        if (flags.isFlagA()) buf.append(FlagCharA);
        if (flags.isFlagC()) buf.append(FlagCharC);
        if (flags.isFlagD()) buf.append(FlagCharD);
        if (flags.isFlagE()) buf.append(FlagCharE);
        if (flags.isFlagF()) buf.append(FlagCharF);
        if (flags.isFlagL()) buf.append(FlagCharL);
        if (flags.isFlagM()) buf.append(FlagCharM);
        if (flags.isFlagP()) buf.append(FlagCharP);
        if (flags.isFlagR()) buf.append(FlagCharR);
        if (flags.isFlagW()) buf.append(FlagCharW);
        return buf.toString();
    }

    private CookieFlags parseFlags(String s)
    {
        CookieFlags flags = new CookieFlags();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (FlagCharA == ch) flags.setFlagA(true);
            else if (FlagCharC == ch) flags.setFlagC(true);
            else if (FlagCharD == ch) flags.setFlagD(true);
            else if (FlagCharE == ch) flags.setFlagE(true);
            else if (FlagCharF == ch) flags.setFlagF(true);
            else if (FlagCharL == ch) flags.setFlagL(true);
            else if (FlagCharM == ch) flags.setFlagM(true);
            else if (FlagCharP == ch) flags.setFlagP(true);
            else if (FlagCharR == ch) flags.setFlagR(true);
            else if (FlagCharW == ch) flags.setFlagW(true);
        }
        return flags;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] s)
    {
        for (int i = 0; i < s.length; i++) {
            s[i] ^= new int[]{71, 102, 2, 81, 29}[(i % 5)];
        }
        return new String(s).intern();
    }
}
