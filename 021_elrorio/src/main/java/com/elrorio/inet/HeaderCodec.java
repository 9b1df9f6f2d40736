package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class HeaderCodec {

    public String format2(HeaderInfo headerInfo) {
        Assert.notNull(headerInfo);
        StringBuffer buf = new StringBuffer();
        if (headerInfo.getSize() != null) {
            appendPair(sizeKey, headerInfo.getSize().toString(), buf);
        }
        if (headerInfo.getLastModified() != null) {
            appendPair(lastModifiedKey, formatDate(headerInfo.getLastModified()), buf);
        }
        if (headerInfo.getCreationDate() != null) {
            appendPair(creationDateKey, formatDate(headerInfo.getCreationDate()), buf);
        }
        if (headerInfo.getEntityTag() != null) {
            EntityTag entityTag = headerInfo.getEntityTag();
            String entityTagLabel = (entityTag.getAlgorithm().length() > 0 ? entityTag.getAlgorithm() + equalsSign : "") + entityTag.getValue();
            appendPair(entityTagKey, entityTagLabel, buf);
        }
        if (headerInfo.getName() != null) {
            appendPair(nameKey, headerInfo.getName(), buf);
        }
        if (headerInfo.getPermissions() != null) {
            PermissionSet permissions = headerInfo.getPermissions();
            appendPair(permissionsKey, formatPermissions(permissions), buf);
        }
        if (headerInfo.getType() != null) {
            appendPair(typeKey, headerInfo.getType(), buf);
        }
        if (headerInfo.getSymlink() != null) {
            appendPair(symlinkKey, headerInfo.getSymlink(), buf);
        }
        if (headerInfo.getTarget() != null) {
            appendPair(targetKey, headerInfo.getTarget(), buf);
        }
        appendPairs(headerInfo.getExtraData(), buf);
        buf.append(' ');
        buf.append(headerInfo.getFileName());
        return buf.toString();
    }

    private void appendPair(String key, String value, StringBuffer buf) {
        buf.append(key).append(equalsSign).append(value).append(emptyValue);
    }

    private void appendPairs(Map headerData, StringBuffer buf) {
        for (Object o : headerData.keySet()) {
            String key = (String) o;
            String value = (String) headerData.get(key);
            if (value == null) {
                continue;
            }
            appendPair(key, value, buf);
        }
    }

    public HeaderInfo parse2(String entryStr) {
        Assert.isValidString(entryStr);

        int delimIndex = entryStr.indexOf(' ');
        Assert.greaterOrEqual(delimIndex, 0L, errors[1]);
        String metaString = entryStr.substring(0, delimIndex);
        String filename = entryStr.substring(delimIndex + 1);
        HeaderInfo headerInfo = new HeaderInfo(filename);

        String[] metaArray = StringTools.split(metaString, emptyValue, false);
        for (int i = 0; i < metaArray.length; i++) {
            String meta = metaArray[i];
            delimIndex = meta.indexOf(equalsSign);
            Assert.greater(delimIndex, 0L, errors[0]);
            String metaName = meta.substring(0, delimIndex);
            String metaValue = meta.substring(delimIndex + 1);

            if (sizeKey.equalsIgnoreCase(metaName)) {
                headerInfo.setSize(new Long(metaValue));
            } else if (lastModifiedKey.equalsIgnoreCase(metaName)) {
                headerInfo.setLastModified(parseDate(metaValue));
            } else if (creationDateKey.equalsIgnoreCase(metaName)) {
                headerInfo.setCreationDate(parseDate(metaValue));
            } else if (entityTagKey.equalsIgnoreCase(metaName)) {
                headerInfo.setEntityTag(parseEntityTag(metaValue));
            } else if (nameKey.equalsIgnoreCase(metaName)) {
                headerInfo.setName(metaValue);
            } else if (permissionsKey.equalsIgnoreCase(metaName)) {
                headerInfo.setPermissions(parsePermissions(metaValue.toLowerCase()));
            } else if (typeKey.equalsIgnoreCase(metaName)) {
                headerInfo.setType(metaValue);
            } else if (symlinkKey.equalsIgnoreCase(metaName)) {
                headerInfo.setSymlink(metaValue);
            } else if (targetKey.equalsIgnoreCase(metaName)) {
                headerInfo.setTarget(metaValue);
            } else {
                headerInfo.putExtraData(metaName, metaValue);
            }
        }

        return headerInfo;
    }

    private String formatDate(Date date) {
        return (date.getTime() % 1000 == 0 ? new SimpleDateFormat(shortDateFormat) : new SimpleDateFormat(longDateFormat)).format(date);
    }

    private Date parseDate(String dateStr) {
        try {
            return new SimpleDateFormat(longDateFormat).parse(dateStr);
        } catch (ParseException pe1) {
            try {
                return new SimpleDateFormat(shortDateFormat).parse(dateStr);
            } catch (ParseException pe2) {
            }
        }
        throw new IllegalArgumentException(errors[0]);
    }

    private EntityTag parseEntityTag(String entityTagStr) {
        if (EntityTag.FIRST_PRESET.getValue().equalsIgnoreCase(entityTagStr)) {
            return EntityTag.FIRST_PRESET;
        }
        if (EntityTag.SECOND_PRESET.getValue().equalsIgnoreCase(entityTagStr)) {
            return EntityTag.SECOND_PRESET;
        }
        if (EntityTag.THIRD_PRESET.getValue().equalsIgnoreCase(entityTagStr)) {
            return EntityTag.THIRD_PRESET;
        }
        if (EntityTag.FOURTH_PRESET.getValue().equalsIgnoreCase(entityTagStr)) {
            return EntityTag.FOURTH_PRESET;
        }
        int delim = entityTagStr.indexOf(equalsSign);
        Assert.greater(delim, 0L, errors[0]);
        String algorithm = entityTagStr.substring(0, delim);
        String value = entityTagStr.substring(delim + 1);
        return new EntityTag(algorithm, value);
    }

    private String formatPermissions(PermissionSet permissions) {
        StringBuffer buf = new StringBuffer();
        if (permissions.canAppend()) {
            buf.append(appendPerm);
        }
        if (permissions.canCreate()) {
            buf.append(createPerm);
        }
        if (permissions.canDelete()) {
            buf.append(deletePerm);
        }
        if (permissions.canEnter()) {
            buf.append(enterPerm);
        }
        if (permissions.canRename()) {
            buf.append(renamePerm);
        }
        if (permissions.canList()) {
            buf.append(listPerm);
        }
        if (permissions.canMkdir()) {
            buf.append(mkdirPerm);
        }
        if (permissions.canPurge()) {
            buf.append(purgePerm);
        }
        if (permissions.canRead()) {
            buf.append(readPerm);
        }
        if (permissions.canWrite()) {
            buf.append(writePerm);
        }
        return buf.toString();
    }

    private PermissionSet parsePermissions(String permissionsStr) {
        PermissionSet permissions = new PermissionSet();
        int len = permissionsStr.length();
        for (int i = 0; i < len; i++) {
            char ch = permissionsStr.charAt(i);
            if (appendPerm == ch) {
                permissions.setAppend(true);
            } else if (createPerm == ch) {
                permissions.setCreate(true);
            } else if (deletePerm == ch) {
                permissions.setDelete(true);
            } else if (enterPerm == ch) {
                permissions.setEnter(true);
            } else if (renamePerm == ch) {
                permissions.setRename(true);
            } else if (listPerm == ch) {
                permissions.setList(true);
            } else if (mkdirPerm == ch) {
                permissions.setMkdir(true);
            } else if (purgePerm == ch) {
                permissions.setPurge(true);
            } else if (readPerm == ch) {
                permissions.setRead(true);
            } else if (writePerm == ch) {
                permissions.setWrite(true);
            }
        }
        return permissions;
    }

    private static final String
            sizeKey = decode(toChars("")),
            lastModifiedKey = decode(toChars("")),
            creationDateKey = decode(toChars("")),
            entityTagKey = decode(toChars("")),
            nameKey = decode(toChars("")),
            permissionsKey = decode(toChars("")),
            typeKey = decode(toChars("")),
            symlinkKey = decode(toChars("")),
            targetKey = decode(toChars(""));

    private static final char
            appendPerm = 'a',
            createPerm = 'c',
            deletePerm = 'd',
            enterPerm = 'e',
            renamePerm = 'f',
            listPerm = 'l',
            mkdirPerm = 'm',
            purgePerm = 'p',
            readPerm = 'r',
            writePerm = 'w',
            separator = ' ',
            equalsSign = '=';

    private static final String emptyValue = "";
    private static final String
            shortDateFormat = decode(toChars("")),
            longDateFormat = decode(toChars(""));
    private static final String[] errors = {decode(toChars("")), decode(toChars(""))};

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
