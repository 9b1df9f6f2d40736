package com.elrorio.inet;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

/**
 * Object that holds path information.
 */
@ActionAnnotation
public class PathInfo {
    /** Path for the object this class represents. */
    public final String path;
    /** Name of the object this class represents. */
    public final String name;
    /** Object type. */
    public final PathType type;
    /** Object(s) size. */
    public final long size;
    /** Object last modification date. */
    public final long lastModificationDate;


    /**
     * Constructor.
     *
     * @param path object path.
     * @param name object name.
     * @param type object type.
     * @param size object(s) size.
     * @param lastModificationDate object last modification date.
     */
    public PathInfo(String path, String name, PathType type, long size, long lastModificationDate) {
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(type);
        this.type = type;
        this.size = size;
        this.lastModificationDate = lastModificationDate;
    }

    /**
     * Default constructor.
     *
     */
    public PathInfo() {
        this("", "", PathType.FILE, 0L, 0L);
    }

    /**
     * Returns whether this object is a directory.
     *
     * @return true if the object type is a directory.
     */
    public boolean directory() {
        return type == PathType.DIRECTORY;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(stringTable[1]);
        builder.append(path);
        builder.append('\'');
        builder.append(stringTable[2]);
        builder.append(name);
        builder.append('\'');
        builder.append(stringTable[4]);
        builder.append(type);
        builder.append(stringTable[0]);
        builder.append(size);
        builder.append(stringTable[3]);
        builder.append(this.lastModificationDate);
        builder.append('}');
        return builder.toString();
    }

    private static int key;
    private static final String[] stringTable;

    // Decodes the string table used by toString.
    static{
        final String[] strings = new String[5];
        int arrIdx = 0;
        setKey(70);
        String eName = "";
        int eLen = "".length();
        char c = 7;
        int idx = -1;
        int featureSet = 16;
        int dCryptStep = -1;

        while (true) {
            java.lang.String eString = eName.substring(++idx, idx + c);
            char chrs[] = eString.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chrs[i] = (char)(chrs[i] ^ (featureSet ^ mask));
            } while (chrs.length > ++i);
            strings[arrIdx++] = new java.lang.String(chrs).intern();
            idx += c;
            if (idx < eLen) {
                c = eName.charAt(idx);
                continue;
            }
            if (dCryptStep == 0) {
                break;
            }
            // second encoded block
            eName = "";
            eLen = "".length();
            c = 23;
            idx = -1;
            featureSet = 3;
            dCryptStep = 0;
        }
        stringTable = strings;
    }

    public static void setKey(int newKey){
        key = newKey;
    }

    public static int getKey(){
        return key;
    }

    public static int getKeyCode(){
        int keyCode = getKey();
        int c = 86;
        if(keyCode == 0){
            return c;
        }
        return 0;
    }
}
