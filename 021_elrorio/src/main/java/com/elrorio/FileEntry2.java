/*
 * Holds one remote or local listing entry (name, directory path, size, modification date, a hex
 * string and a directory flag) and compares entries. The constructor normalizes names and paths
 * through PathUtils, and getFullPath joins them back. equals compares every field, and treats two
 * hex strings as equal when they differ as text but parse to the same base-16 number.
 * matches(Object, int) compares name, path and directory flag plus one further field chosen by the
 * flag, and matches(String) tests the name against suffixes split from its argument.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

public class FileEntry2 {
    private String fileName = null;
    private String filePath = null;
    /**
     * Starts at -1 and is always overwritten by the constructor.
     */
    private long size = -1L;
    private Date modified = null;
    /**
     * Set from the constructor's dir argument; equals and matches compare it as text ignoring
     * case, and also as a base-16 long.
     */
    private String hexValue = null;
    private boolean directory = false;

    /**
     * For a file, source is the name and target the path. For a directory, filePath is the
     * normalized join of both and fileName stays null, unless PathUtils.guard is set, in which
     * case both are stored as for a file.
     */
    public FileEntry2(String source, String target, long size, Date date, String dir, boolean flag) {
        this.directory = flag;
        if (flag) {
            // Concatenates target then source with nothing between them, so any separator has to
            // be at the end of target already.
            this.filePath = PathUtils.normalize(target + "" + source);
            if (PathUtils.guard) {
                this.fileName = PathUtils.normalize(source);
                this.filePath = PathUtils.normalize(target);
            }
        } else {
            this.fileName = PathUtils.normalize(source);
            this.filePath = PathUtils.normalize(target);
        }

        this.size = size;
        this.modified = date;
        this.hexValue = dir;
    }

    /**
     * A directory yields its filePath alone; a file yields filePath followed directly by fileName,
     * with no separator added here.
     */
    public String getFullPath() {
        return this.directory ? PathUtils.normalize("" + this.filePath + "") : PathUtils.normalize("" + this.filePath + "" + this.fileName + "");
    }

    /**
     * Compares case-insensitively, so "Report.TXT" matches the suffix ".txt", and returns at the
     * first match. With PathUtils.guard set, only the first suffix is tried. fileName is
     * dereferenced, so an entry whose name is null throws NullPointerException.
     */
    public boolean matches(String source) {
        boolean guard = PathUtils.guard;
        String[] suffixes = PathUtils.split(source);

        for(int i = 0; i < suffixes.length; ++i) {
            if (this.fileName.toLowerCase().endsWith(suffixes[i].toLowerCase())) {
                return true;
            }

            if (guard) {
                break;
            }
        }

        return false;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getSize() {
        return this.size;
    }

    public Date getModified() {
        return this.modified;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    @Override
    public boolean equals(Object other) {
        // The primitive fields are checked first; each nullable field counts as equal only to
        // another null or to an equal value.
        if (this == other) {
            return true;
        } else if (!(other instanceof FileEntry2)) {
            return false;
        } else {
            FileEntry2 f = (FileEntry2)other;
            if (this.size != f.size) {
                return false;
            } else if (this.directory != f.directory) {
                return false;
            } else if (this.fileName != null ? !this.fileName.equals(f.fileName) : f.fileName != null) {
                return false;
            } else if (this.filePath != null ? !this.filePath.equals(f.filePath) : f.filePath != null) {
                return false;
            } else if (this.modified != null ? !this.modified.equals(f.modified) : f.modified != null) {
                return false;
            } else {
                // Hex strings that differ as text, for example "0ff" and "FF", still count as
                // equal because both parse to 255. A value that is not valid hex makes
                // Long.parseLong throw NumberFormatException.
                if (this.hexValue != null ? !this.hexValue.equalsIgnoreCase(f.hexValue) : f.hexValue != null) {
                    if (this.hexValue != null && f.hexValue != null && Long.parseLong(this.hexValue, 16) == Long.parseLong(f.hexValue, 16)) {
                        return true;
                    }

                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Flag 1 also requires equal sizes, flag 0 equal modification dates, and flag 2 equal hex
     * values, compared as in equals. Any other flag compares only the directory flag, name and
     * path.
     */
    public boolean matches(Object other, int flag) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileEntry2)) {
            return false;
        } else {
            FileEntry2 f = (FileEntry2)other;
            if (this.directory != f.directory) {
                return false;
            } else if (this.fileName != null ? !this.fileName.equals(f.fileName) : f.fileName != null) {
                return false;
            } else if (this.filePath != null ? !this.filePath.equals(f.filePath) : f.filePath != null) {
                return false;
            } else if (flag == 1 && this.size != f.size) {
                return false;
            } else if (flag == 0 && (this.modified != null ? !this.modified.equals(f.modified) : f.modified != null)) {
                return false;
            } else {
                if (flag == 2 && (this.hexValue != null ? !this.hexValue.equalsIgnoreCase(f.hexValue) : f.hexValue != null)) {
                    if (this.hexValue != null && f.hexValue != null && Long.parseLong(this.hexValue, 16) == Long.parseLong(f.hexValue, 16)) {
                        return true;
                    }

                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        boolean guard = PathUtils.guard;
        int prime = 29;
        // hexValue is left out of the hash, so two entries that equals accepts through the numeric
        // hex comparison still hash alike.
        int result = prime * (this.fileName != null ? this.fileName.hashCode() : 0) + (this.filePath != null ? this.filePath.hashCode() : 0);
        // Folds the 64-bit size into an int by XORing its high and low halves.
        result = prime * result + (int)(this.size ^ this.size >>> 32);
        result = prime * result + (this.modified != null ? this.modified.hashCode() : 0);
        result = prime * result + (this.directory ? 1 : 0);
        if (AbstractEvent.counter == 0) {
            return result;
        } else {
            PathUtils.guard = !guard;
            return result;
        }
    }

    @Override
    public String toString() {
        // Joins the directory flag, path, name, size and date, interleaved with entries of
        // strings.
        return strings[0] + (this.directory ? strings[3] : strings[6]) + strings[1] + this.filePath + strings[2] + this.fileName + strings[5] + this.size + strings[4] + this.modified;
    }

    /**
     * Built once when the class loads, through prepare and then decode.
     */
    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    /**
     * If the array has fewer than two characters, the first one is XORed with a fixed key; longer
     * arrays pass through unchanged.
     */
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 34);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index modulo 5. The result
     * is interned, so equal strings share one instance.
     */
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 34;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
