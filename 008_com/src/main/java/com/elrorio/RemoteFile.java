package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

public class RemoteFile {

    private String name  = null;
    private String path  = null;
    private long   size  = -1;
    private Date   modified = null;
    private String fileId = null;
    private boolean relative = false;

    private static final String labels[];

    public RemoteFile(String name, String path, long size, Date modified, String fileId, boolean relative) {
        this.relative = relative;
        if (relative) {
            this.path = StringUtil.clean(path+""+name);
            if (StringUtil.debug) {
                this.name = StringUtil.clean(name);
                this.path = StringUtil.clean(path);
            }
        } else {
            this.name = StringUtil.clean(name);
            this.path = StringUtil.clean(path);
        }
        this.size     = size;
        this.modified = modified;
        this.fileId   = fileId;
    }

    public String getFullPath() {
        if (relative) {
            return StringUtil.clean(path+"");
        }
        return StringUtil.clean(path+""+name);
    }

    public boolean matchesExtension(String extension) {
        boolean debug = StringUtil.debug;
        String[] exts = StringUtil.splitList(extension);
        for(int i = 0; i < exts.length;i++){
            if(name.toLowerCase().endsWith(exts[i].toLowerCase())){
                return true;
            }
            if (debug) break;
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public Date getModified() {
        return this.modified;
    }

    public boolean getRelative() {
        return this.relative;
    }

    /** Match on all fields; file ids also match when equal as hexadecimal numbers */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RemoteFile)) return false;

        final RemoteFile RemoteFile = (RemoteFile) other;

        if (size != RemoteFile.size) return false;
        if (relative != RemoteFile.relative) return false;
        if (name != null ? !name.equals(RemoteFile.name) : RemoteFile.name != null) return false;
        if (path != null ? !path.equals(RemoteFile.path) : RemoteFile.path != null) return false;
        if (modified != null ? !modified.equals(RemoteFile.modified) : RemoteFile.modified != null) return false;
        if (fileId != null ? !fileId.equalsIgnoreCase(RemoteFile.fileId) : RemoteFile.fileId != null) {
            if ((fileId != null) && (RemoteFile.fileId != null)) {
                if (Long.parseLong(fileId, 16) == Long.parseLong(RemoteFile.fileId, 16)) return true;
            }
            return false;
        }

        return true;
    }
    /** Match on name, path and relative flag, plus size (mode 1), date (mode 0) or file id (mode 2) **/
    public boolean equalsWithMode(Object that, int modeMode) {
        if (this == that) return true;
        if (!(that instanceof RemoteFile)) return false;

        final RemoteFile other = (RemoteFile) that;

        if (relative != other.relative) return false;
        if (name != null ? !name.equals(other.name) : other.name != null) return false;
        if (path != null ? !path.equals(other.path) : other.path != null) return false;

        if (modeMode == 1 && size != other.size) return false;

        if (modeMode == 0) {
            if (modified != null ? !modified.equals(other.modified) : other.modified != null) return false;
        }

        if (modeMode == 2) {
            if (fileId != null ? !fileId.equalsIgnoreCase(other.fileId) : other.fileId != null) {
                if ((fileId != null) && (other.fileId != null)) {
                    // Compare the ids as hexadecimal numbers
                    return Long.parseLong(fileId, 16) == Long.parseLong(other.fileId, 16);
                }
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        boolean debug = StringUtil.debug;
        int result;
        result = (name != null ? name.hashCode() : 0);
        result = 29 * result + (path != null ? path.hashCode() : 0);
        result = 29 * result + (int) (size ^ (size >>> 32));
        result = 29 * result + (modified != null ? modified.hashCode() : 0);
        result = 29 * result + (relative ? 1 : 0);
        if (AbstractEvent.flag) {
            StringUtil.debug = !debug;
        }
        return result;
    }

    @Override
    public String toString() {
        return labels[0] + (relative ? labels[2] : labels[6]) +
               labels[5]+(this.path) + labels[1] + (this.name) + labels[3] + (this.size) + labels[4] +
               (this.modified);
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= (char)0x22;
        return cs;
    }

    private static String decodeChars(final char[] c) {
        char[] cs = c;
        for (int i = 0, length = cs.length; length > i; i++) {
            int n = 0;
            switch(i % 0x5) {
                case 0: n = 0x07; break;
                case 1: n = 0x7B; break;
                case 2: n = 0x2B; break;
                case 3: n = 0x6F; break;
                default: n = 0x22; break;
            }
            char __c = c[i];
            cs[i] = (char)(n ^ __c);
        }
        return new String(cs).intern();
    }

    static {
        labels = new String[] {
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars(""))
        };
    }

}
