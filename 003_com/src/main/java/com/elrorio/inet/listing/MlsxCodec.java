package com.elrorio.inet.listing;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public final class MlsxCodec {
    private static final String sizeKey;
    private static final String modifyKey;
    private static final String createKey;
    private static final String typeKey;
    private static final String uniqueKey;
    private static final String permKey;
    private static final String mediaKey;
    private static final String langKey;
    private static final String charsetKey;

    private static final DateFormat wholeSecondFormat;
    private static final DateFormat fractionFormat;

    private static final char permAppend = 'a';
    private static final char permCreate = 'c';
    private static final char permDelete = 'd';
    private static final char permEnter = 'e';
    private static final char permRename = 'f';
    private static final char permList = 'l';
    private static final char permMkdir = 'm';
    private static final char permPurge = 'p';
    private static final char permRead = 'r';
    private static final char permWrite = 'w';

    private static final char space = ' ';
    private static final char equals = '=';
    private static final String empty = "";

    private static final String[] strings;

    static {
        strings = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
        sizeKey = xorDecode(toXorChars(""));
        modifyKey = xorDecode(toXorChars(""));
        createKey = xorDecode(toXorChars(""));
        typeKey = xorDecode(toXorChars(""));
        uniqueKey = xorDecode(toXorChars(""));
        permKey = xorDecode(toXorChars(""));
        mediaKey = xorDecode(toXorChars(""));
        langKey = xorDecode(toXorChars(""));
        charsetKey = xorDecode(toXorChars(""));
        wholeSecondFormat = new SimpleDateFormat(xorDecode(toXorChars("")));
        fractionFormat = new SimpleDateFormat(xorDecode(toXorChars("")));
    }

    public String format2(MlsxFacts facts) {
        Assert.notNull(facts);
        StringBuffer buffer = new StringBuffer();
        if (facts.getSize() != null) {
            appendField(sizeKey, facts.getSize().toString(), buffer);
        }
        if (facts.getModified() != null) {
            appendField(modifyKey, formatDate(facts.getModified()), buffer);
        }
        if (facts.getCreated() != null) {
            appendField(createKey, formatDate(facts.getCreated()), buffer);
        }
        if (facts.getType() != null) {
            MlsxType type = facts.getType();
            appendField(typeKey, (type.getName().length() > 0 ? type.getName() + equals : empty) + type.getValue(), buffer);
        }
        if (facts.getUnique() != null) {
            appendField(uniqueKey, facts.getUnique(), buffer);
        }
        if (facts.getPermissions() != null) {
            MlsxPermissions perms = facts.getPermissions();
            appendField(permKey, formatPerms(perms), buffer);
        }
        if (facts.getMediaType() != null) {
            appendField(mediaKey, facts.getMediaType(), buffer);
        }
        if (facts.getLanguage() != null) {
            appendField(langKey, facts.getLanguage(), buffer);
        }
        if (facts.getCharset() != null) {
            appendField(charsetKey, facts.getCharset(), buffer);
        }
        appendFields(facts.getExtraFacts(), buffer);
        buffer.append(space);
        buffer.append(facts.getName());
        return buffer.toString();
    }

    private void appendField(String name, String value, StringBuffer buffer) {
        buffer.append(name).append(equals).append(value).append("");
    }

    private void appendFields(Map fields, StringBuffer buffer) {
        for (String key : (Set<String>) fields.keySet()) {
            String value = (String) fields.get(key);
            if (value != null) {
                appendField(key, value, buffer);
            }
        }
    }

    public MlsxFacts parse(String s) {
        Assert.isValidString(s);
        int space = s.indexOf(MlsxCodec.space);
        Assert.greaterOrEqual(space, 0L, strings[1]);
        String factStr = s.substring(0, space);
        String name = s.substring(space + 1);
        MlsxFacts facts = new MlsxFacts(name);
        String[] facts2 = StringTools.split(factStr, empty, false);
        for (int i = 0; i < facts2.length; i++) {
            String fact = facts2[i];
            space = fact.indexOf(equals);
            Assert.greater(space, 0L, strings[0]);
            String key = fact.substring(0, space);
            String value = fact.substring(space + 1);
            if (sizeKey.equalsIgnoreCase(key)) {
                facts.setSize(new Long(value));
            } else if (modifyKey.equalsIgnoreCase(key)) {
                facts.setModified(parseDate(value));
            } else if (createKey.equalsIgnoreCase(key)) {
                facts.setCreated(parseDate(value));
            } else if (typeKey.equalsIgnoreCase(key)) {
                facts.setType(parseType(value));
            } else if (uniqueKey.equalsIgnoreCase(key)) {
                facts.setUnique(value);
            } else if (permKey.equalsIgnoreCase(key)) {
                facts.setPermissions(parsePerms(value.toLowerCase()));
            } else if (mediaKey.equalsIgnoreCase(key)) {
                facts.setMediaType(value);
            } else if (langKey.equalsIgnoreCase(key)) {
                facts.setLanguage(value);
            } else if (charsetKey.equalsIgnoreCase(key)) {
                facts.setCharset(value);
            } else {
                facts.addFact(key, value);
            }
        }

        return facts;
    }

    private String formatDate(Date date) {
        DateFormat dateFormat = (date.getTime() % 1000 == 0)?wholeSecondFormat:fractionFormat;
        return dateFormat.format(date);
    }

    private Date parseDate(String s) {
        try {
            return fractionFormat.parse(s);
        } catch (ParseException e) {
            try {
                return wholeSecondFormat.parse(s);
            } catch (ParseException e1) {
                throw new IllegalArgumentException(strings[0]);
            }
        }
    }

    private MlsxType parseType(String s) {
        if (MlsxType.unknownType.getValue().equalsIgnoreCase(s)) {
            return MlsxType.unknownType;
        } else if (MlsxType.dirType.getValue().equalsIgnoreCase(s)) {
            return MlsxType.dirType;
        } else if (MlsxType.cdirType.getValue().equalsIgnoreCase(s)) {
            return MlsxType.cdirType;
        } else if (MlsxType.pdirType.getValue().equalsIgnoreCase(s)) {
            return MlsxType.pdirType;
        } else {
            int pos = s.indexOf(equals);
            Assert.greater(pos, 0L, strings[0]);
            String name = s.substring(0, pos);
            String value = s.substring(pos + 1);
            return new MlsxType(name, value);
        }
    }

    private String formatPerms(MlsxPermissions perms) {
        StringBuffer buffer = new StringBuffer();
        if (perms.isAppend()) {
            buffer.append(permAppend);
        }
        if (perms.isCreate()) {
            buffer.append(permCreate);
        }
        if (perms.isDelete()) {
            buffer.append(permDelete);
        }
        if (perms.isEnter()) {
            buffer.append(permEnter);
        }
        if (perms.isRename()) {
            buffer.append(permRename);
        }

        if (perms.isList()) {
            buffer.append(permList);
        }
        if (perms.isMkdir()) {
            buffer.append(permMkdir);
        }
        if (perms.isPurge()) {
            buffer.append(permPurge);
        }
        if (perms.isRead()) {
            buffer.append(permRead);
        }
        if (perms.isWrite()) {
            buffer.append(permWrite);
        }
        return buffer.toString();
    }

    private MlsxPermissions parsePerms(String s) {
        MlsxPermissions permissions = new MlsxPermissions();
        for (int i = 0, l = s.length(); i < l; i++) {
            char ch = s.charAt(i);
            if (permAppend == ch) {
                permissions.setAppend(true);
            } else if (permCreate == ch) {
                permissions.setCreate(true);
            } else if (permDelete == ch) {
                permissions.setDelete(true);
            } else if (permEnter == ch) {
                permissions.setEnter(true);
            } else if (permRename == ch) {
                permissions.setRename(true);
            } else if (permList == ch) {
                permissions.setList(true);
            } else if (permMkdir == ch) {
                permissions.setMkdir(true);
            } else if (permPurge == ch) {
                permissions.setPurge(true);
            } else if (permRead == ch) {
                permissions.setRead(true);
            } else if (permWrite == ch) {
                permissions.setWrite(true);
            }
        }

        return permissions;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 67);

        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        for (int l = chars.length; i<l; i++) {
            chars[i] =
                    (char) (chars[i] ^
                            ( (i%5 == 0)?15:
                                    (i%5 == 1)?79:
                                            (i%5 == 2)?51:
                                                    (i%5 == 3)?91:67));
        }

        return new String(chars).intern();
    }
}
