/*
 * Wraps a FileInfo for web listings, exposing name, size, modification time, a directory flag and
 * a CSS class derived from the file name. Three comparators sort such entries, and each one places
 * directories before files. They differ in how two entries of the same kind are ordered.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.Comparator;

public class WebFileInfo
{

    private FileInfo info;


    public WebFileInfo(FileInfo info)
    {
        Assert.notNull(info);
        this.info = info;
    }


    public String getName()
    {
        return info.getName();
    }


    public String getPath()
    {
        return info.getName();
    }


    public String getCssClass()
    {
        return MimeType2Css.getCssClass(getName());
    }


    public long getSize()
    {
        return info.getLength();
    }


    public long getTime()
    {
        return info.getModificationTime();
    }


    public boolean isDirectory()
    {
        // Only the type character 'd' marks a directory, and any other type counts as a file.
        return info.getType() == 'd';
    }


    /**
     * A raw Comparator: the Object overload casts, so sorting anything other than WebFileInfo
     * throws ClassCastException.
     */
    public static class FilenameComparator
            implements Comparator
    {

        public int compare(Object o1, Object o2)
        {
            return compare((WebFileInfo) o1, (WebFileInfo) o2);
        }


        public int compare(WebFileInfo fi1, WebFileInfo fi2)
        {
            if (fi1.isDirectory() != fi2.isDirectory()) {
                return fi1.isDirectory() ? -1 : 1;
            }

            return fi1.getName().compareToIgnoreCase(fi2.getName());
        }

    }

    public static class FileSizeComparator
            implements Comparator
    {

        public int compare(Object o1, Object o2)
        {
            return compare((WebFileInfo) o1, (WebFileInfo) o2);
        }


        public int compare(WebFileInfo fi1, WebFileInfo fi2)
        {
            // Two directories are ordered by name, ignoring case, instead of by size. Two files
            // compare by length, smallest first, and equal lengths give 0.
            if (fi1.isDirectory() && fi2.isDirectory()) {
                return fi1.getName().compareToIgnoreCase(fi2.getName());
            } else if (fi1.isDirectory() || fi2.isDirectory()) {
                return fi1.isDirectory() ? -1 : 1;
            } else {
                return fi1.getSize() < fi2.getSize() ? -1 : (fi1.getSize() == fi2.getSize() ? 0 : 1);
            }
        }

    }

    public static class FileDateComparator
            implements Comparator
    {

        public int compare(Object o1, Object o2)
        {
            return compare((WebFileInfo) o1, (WebFileInfo) o2);
        }


        public int compare(WebFileInfo fi1, WebFileInfo fi2)
        {
            if(fi1.isDirectory() == fi2.isDirectory()){
                // Entries of the same kind, including two directories, compare by modification
                // time, oldest first. Equal times give 0.
                return fi1.getTime() < fi2.getTime() ? -1 : (fi1.getTime() == fi2.getTime() ? 0 : 1);
            } else {
                return fi1.isDirectory() ? -1 : 1;
            }
        }

    }

}
