package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.mft.transport.web.common.FileTypesCssMap;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.SuppressObfuscation;

import java.util.Comparator;

@SuppressObfuscation
public class VirtualFileVO {

    private static final String MIME_PGP_ENCRYPTED = decodeChars(toObfuscatedChars(""));
    private static final FileTypesCssMap FILE_TYPES = new FileTypesCssMap();

    private String path;
    private String name;
    private long size;
    private long modificationTime;
    private boolean directory;
    private String cssClass;

    public static VirtualFileVO valueOf(VirtualFile f) {
        VirtualFileVO virtualFile = valueOf(f.getFileInfo());
        virtualFile.path = f.getPath();
        return virtualFile;
    }

    public static VirtualFileVO valueOf(FileInfo fileInfo) {
        VirtualFileVO virtualFile = new VirtualFileVO(fileInfo.getName());
        virtualFile.name = fileInfo.getName();
        virtualFile.size = fileInfo.getLength();
        virtualFile.modificationTime = fileInfo.getModificationTime();
        virtualFile.directory = fileInfo.isDirectory();
        virtualFile.cssClass = fileCssClass(fileInfo);
        return virtualFile;
    }

    private static String fileCssClass(FileInfo info) {
        return info.isEncryptable()
                ? FILE_TYPES.getCssClassForMime(MIME_PGP_ENCRYPTED, "")
                : FILE_TYPES.getCssClassForName(info.getName(), "");
    }

    private VirtualFileVO(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getCssClass() {
        return cssClass;
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] toObfuscatedChars(String v) {
        char[] c = v.toCharArray();
        if (c.length < 2) {
            // single-char constants carry an extra mask
            c[0] = (char) (c[0] ^ 0x48);
        }
        return c;
    }

    private static String decodeChars(char[] c) {
        for (int i = 0, s = c.length; i < s; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x4d;
                    break;
                case 1:
                    mask = 0x2d;
                    break;
                case 2:
                    mask = 0x06;
                    break;
                case 3:
                    mask = 0x13;
                    break;
                default:
                    mask = 0x48;
                    break;
            }
            c[i] = (char) (c[i] ^ mask);
        }
        return new String(c).intern();
    }

    /**
     * Comparators
     */
    public static class NameComparator implements Comparator<VirtualFileVO> {

        public NameComparator() {
        }

        public int compare(VirtualFileVO arg1, VirtualFileVO arg2) {
            return arg1.directory == arg2.directory
                    ? arg1.name.compareToIgnoreCase(arg2.name)
                    : (arg1.directory ? -1 : 1);
        }
    }

    public static class SizeComparator implements Comparator<VirtualFileVO> {

        public SizeComparator() {
        }

        public int compare(VirtualFileVO arg1, VirtualFileVO arg2) {
            return arg1.directory && arg2.directory
                    ? (arg1.name.compareToIgnoreCase(arg2.name))
                    : (!arg1.directory && !arg2.directory
                    ? Long.compare(arg1.size, arg2.size) : (arg1.directory ? -1 : 1));
        }
    }

    public static class DateComparator implements Comparator<VirtualFileVO> {

        public DateComparator() {
        }

        public int compare(VirtualFileVO arg1, VirtualFileVO arg2) {
            return arg1.directory == arg2.directory
                    ? Long.compare(arg1.modificationTime, arg2.modificationTime)
                    : (arg1.directory ? -1 : 1);
        }
    }
}
