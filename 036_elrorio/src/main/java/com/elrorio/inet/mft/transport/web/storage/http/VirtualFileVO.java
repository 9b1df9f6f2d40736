package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.mft.transport.SessionParameter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.Preconditions;

import java.util.Comparator;
import java.util.Set;

import javax.servlet.http.HttpSession;

@ApplicationMarker
public class VirtualFileVO {

    private static final String MIME_PGP_ENCRYPTED = decode("");
    private static final FileTypesCssMap FILE_TYPES = new FileTypesCssMap();

    public static int callCount;

    // Reverses the XOR encoding of the string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static VirtualFileVO valueOf(FileMetadata metadata, RequestContext context) {
        String path = metadata.getPath();
        if (FileSystemPaths.isEmpty(path)) {
            path = FileSystemPaths.rootPath();
        }
        VirtualFileVO virtualFile = new VirtualFileVO(path);
        virtualFile.name = metadata.getName();
        virtualFile.size = metadata.getSize();
        virtualFile.modificationTime = metadata.getModificationTime();
        virtualFile.directory = metadata.isDirectory();
        virtualFile.cssClass = fileCssClass(metadata);
        virtualFile.viewable = viewerSupportedType(virtualFile.getName(), context);
        if (Preconditions.mode != 0) {
            callCount++;
        }
        return virtualFile;
    }

    private static String fileCssClass(FileMetadata metadata) {
        return metadata.isEncrypted()
                ? FILE_TYPES.getCssClassForMime(MIME_PGP_ENCRYPTED, "")
                : FILE_TYPES.getCssClassForName(metadata.getName(), "");
    }

    private static boolean viewerSupportedType(String name, RequestContext context) {
        HttpSession session = context.getRequest().getSession(false);
        if (session != null) {
            Set<String> viewableMimeTypes = (Set<String>) SessionParameter.DOCUMENT_VIEWER_MIME_TYPES.of(session);
            String mimeType = session.getServletContext().getMimeType(name);
            return viewableMimeTypes != null && viewableMimeTypes.contains(mimeType);
        } else {
            return false;
        }
    }

    private String path;
    private String name;
    private long size;
    private long modificationTime;
    private boolean directory;
    private String cssClass;
    private boolean viewable;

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

    public boolean isViewable() {
        return viewable;
    }

    public static class DateComparator implements Comparator<VirtualFileVO> {

        @Override
        public int compare(VirtualFileVO file1, VirtualFileVO file2) {
            return file1.directory == file2.directory
                    ? Long.compare(file1.modificationTime, file2.modificationTime)
                    : file1.directory ? -1 : 1;
        }
    }

    public static class NameComparator implements Comparator<VirtualFileVO> {

        @Override
        public int compare(VirtualFileVO file1, VirtualFileVO file2) {
            return file1.directory == file2.directory
                    ? file1.name.compareToIgnoreCase(file2.name)
                    : file1.directory ? -1 : 1;
        }
    }

    public static class SizeComparator implements Comparator<VirtualFileVO> {

        @Override
        public int compare(VirtualFileVO file1, VirtualFileVO file2) {
            if (file1.directory && file2.directory) {
                return file1.name.compareToIgnoreCase(file2.name);
            } else if (!file1.directory && !file2.directory) {
                return Long.compare(file1.size, file2.size);
            } else {
                return file1.directory ? -1 : 1;
            }
        }
    }
}
