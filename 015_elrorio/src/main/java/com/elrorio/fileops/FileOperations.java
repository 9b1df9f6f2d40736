package com.elrorio.fileops;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.regex.RegexPattern;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FileOperations
{
    private Set<FileOperationListener> listeners = new CopyOnWriteArraySet<FileOperationListener>();
    private volatile boolean ageFilterEnabled = false;
    private volatile int maxAgeDays = 0;
    private static final String[] messages = new String[15];

    // Decodes the message table
    static {
        String[] target = messages;
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            int prevState = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] chars1 = chars;
            for (int pos = 0; (length = length) > pos; pos++) {
                char[] chars2 = chars1;
                int index2 = pos;
                char ch = chars2[index2];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 86;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars2[index2] = (char) (ch ^ key);
            }
            String decodedStr = new String(chars1).intern();
            int lengthCopy = length;
            switch (prevState) {
                case 0:
                    target[index] = decodedStr;
                    target = messages;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decodedStr;
                    target = messages;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    target[index] = decodedStr;
                    target = messages;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    target[index] = decodedStr;
                    target = messages;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    target[index] = decodedStr;
                    target = messages;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    target[index] = decodedStr;
                    target = messages;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    target[index] = decodedStr;
                    target = messages;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    target[index] = decodedStr;
                    target = messages;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    target[index] = decodedStr;
                    target = messages;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    target[index] = decodedStr;
                    target = messages;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    target[index] = decodedStr;
                    target = messages;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    target[index] = decodedStr;
                    target = messages;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue;
                case 12:
                    target[index] = decodedStr;
                    target = messages;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue;
                case 13:
                    target[index] = decodedStr;
                    break;
                default:
                    target[index] = decodedStr;
                    target = messages;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    public FileOperations()
    {
    }

    public byte[] readFile(File f) throws IOException
    {
        return StreamUtils.readBytes(f);
    }

    public void addListener(FileOperationListener listener)
    {
        listeners.add(listener);
    }

    public void appendFile(File src, File dest) throws IOException
    {
        if (src == null)
            return;
        if (src.isFile() && !dest.isDirectory())
        {
            StreamUtils.copyToStream(src, new FileOutputStream(dest, true));
            return;
        }
        if (src.isDirectory())
            throw new IOException(messages[13] + src.getAbsolutePath());
        if (dest.isDirectory())
            throw new IOException(messages[14] + dest.getAbsolutePath());
    }

    public void appendBytes(byte bytes[], File dest) throws IOException
    {
        StreamUtils.writeBytes(bytes, new FileOutputStream(dest, true));
    }

    public void appendBytesRange(byte bytes[], int offset, int amount, File dest) throws IOException
    {
        OutputStream fos = new FileOutputStream(dest, true);
        try
        {
            fos.write(bytes, offset, amount);
        }
        finally
        {
            fos.close();
        }
    }


    public void appendFiles(File srcFiles[], File dst) throws IOException
    {
        for (File f : srcFiles)
        {
            appendFile(f, dst);
        }
    }

    public void appendFiles(Enumeration srcFiles, File dst) throws IOException
    {
        while (srcFiles.hasMoreElements())
            appendFile((File)srcFiles.nextElement(), dst);
    }

    public void clearDirectory(File directory) throws IOException
    {
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return;
        directory.getAbsolutePath();
        String[] dirFiles = directory.list();
        if (dirFiles == null)
            return;
        for (String f : dirFiles)
        {
            delete(new File(directory, f));
        }
    }

    public void copy(File src, File dest) throws IOException
    {
        if (src == null || !src.exists())
            throw new IOException(messages[9] + (src != null ? src.getAbsolutePath() : messages[10]) + messages[8]);
        boolean srcIsFile = src.isFile();
        boolean dstIsDirectory = dest.isDirectory();
        if (srcIsFile && !dstIsDirectory)
        {
            copyFile(src, dest);
            return;
        }
        boolean srcIsDirectory = src.isDirectory();
        if (srcIsFile && dstIsDirectory)
        {
            copyFileInto(src, dest);
            return;
        }
        if (srcIsDirectory && dstIsDirectory)
        {
            copyDirectoryInto(src, dest);
            return;
        } else
        {
            throw new IOException(messages[2] + src.getAbsolutePath() + messages[1] + dest.getAbsolutePath());
        }
    }

    public void copyAll(File sourceFiles[], File destination) throws IOException
    {
        if (sourceFiles == null)
            return;
        for (File src : sourceFiles)
            copy(src, destination);

    }

    public void copyAll(Enumeration sourceFiles, File destination) throws IOException
    {
        while (sourceFiles.hasMoreElements())
            copy((File)sourceFiles.nextElement(), destination);
    }

    public void copyDirectory(File src, File dst, boolean recursive) throws IOException
    {
        if (src == null || !src.exists() || !src.isDirectory())
        {
            return;        
        }
        File newDest;
        if (recursive)
        {
            newDest = new File(dst, src.getName());
        } else
        {
            newDest = dst;
        }
        if (!isExistingDirectory(newDest))
        {
            if (!newDest.mkdirs())
                throw new IOException(messages[0]);
            preserveTimestamp(src, newDest);
        }
        File srcFiles[] = src.listFiles();
        if (srcFiles == null)
        {
            return;
        }
        for (File srcFile : srcFiles)
        {
            if (srcFile.isFile() && newDest.isDirectory())
            {
                copyFileInto(srcFile, newDest);
                continue;
            }
            if (srcFile.isDirectory() && newDest.isDirectory())
            {
                copyDirectory(srcFile, newDest, true);
            } else
            {
                throw new IOException(messages[2] + src.getAbsolutePath() + messages[1] + dst.getAbsolutePath());
            }            
        }
    }

    public void deleteAll(File files[]) throws IOException
    {
        for (File f : files)
            delete(f);

    }

    public void deleteMatching(File dir, String pattern) throws Exception
    {
        if (dir == null)
            dir = new File("");
        pattern = toRegexPattern(pattern);
        File files[] = dir.listFiles();
        RegexPattern regex = new RegexFactory().newCompiler().compile(pattern);

        boolean matchedFilesExist = false;
        if (files == null)
            return;
        for (File file1 : files)
        {
            if (file1.isFile() && regex.matches(file1.getName()))
                try
                {
                    delete(file1);
                }
                catch (IOException ex)
                {
                    matchedFilesExist = true;
                }
        }

        if (matchedFilesExist)
            throw new IOException(messages[7] + dir.getAbsolutePath());
        else
            return;
    }

    public void delete(File f) throws IOException
    {
        if (f == null)
            return;
        if (!f.exists())
            return;
        String absFileName = f.getAbsolutePath();
        if (f.isFile())
        {
            // with the age filter on, files newer than the limit are left in place
            if (ageFilterEnabled && !isOlderThan(f, maxAgeDays))
                return;
            boolean deleted = f.delete();
            if (deleted)
                fireFileDeleted(absFileName);
            else
                throw new IOException(messages[6] + absFileName);
            return;
        }
        File dirContents[] = f.listFiles();
        if (dirContents != null)
        {
            for (File dirContent : dirContents)
            {
                delete(dirContent);
            }

        }
        // with the age filter on, directories that still hold entries are left in place
        if (ageFilterEnabled && f.listFiles().length != 0)
            return;
        boolean deleted = f.delete();
        if (deleted)
            fireFileDeleted(absFileName);
        else
            throw new IOException(messages[6] + absFileName);
    }

    public void move(File sourceFile, File destination) throws IOException
    {
        moveAll(new File[]{
            sourceFile
        }, destination);
    }

    public void moveAll(File sourceFiles[], File destination) throws IOException
    {
        if (sourceFiles == null)
        {
            throw new IOException(messages[5]);
        } else
        {
            copyAll(sourceFiles, destination);
            deleteAll(sourceFiles);
            return;
        }
    }

    public void moveAll(Enumeration sourceFiles, File destination) throws IOException
    {
        Vector fileList = new Vector();
        while (sourceFiles.hasMoreElements())
            fileList.add(sourceFiles.nextElement());
        File files[] = new File[fileList.size()];
        for (int i = 0; i < fileList.size(); i++)
            files[i] = (File)fileList.get(i);

        moveAll(files, destination);
    }

    public void removeListener(FileOperationListener l)
    {
        listeners.remove(l);
    }

    public void setMaxAgeDays(int maxAgeDays)
    {
        this.maxAgeDays = maxAgeDays;
    }

    public void setAgeFilterEnabled(boolean ageFilterEnabled)
    {
        this.ageFilterEnabled = ageFilterEnabled;
    }

    protected void fireFileCopied(File src, File dest)
    {
        FileCopiedEvent e = new FileCopiedEvent(this, src.getAbsolutePath(), dest.getAbsolutePath());
        for (FileOperationListener o : listeners)
        {
            o.fileCopied(e);
        }
    }

    protected void fireFileDeleted(String fileName)
    {
        FileDeletedEvent e = new FileDeletedEvent(this, fileName);
        for (FileOperationListener o : listeners)
            o.fileDeleted(e);
    }

    protected void fireFileRenamed(String oldFileName, String newFileName)
    {
        FileRenamedEvent e = new FileRenamedEvent(this, oldFileName, newFileName);
        for (FileOperationListener o : listeners)
        {
            o.fileRenamed(e);
        }
    }

    private static String expandGlobWildcards(String glob)
    {
        StringTokenizer tk = new StringTokenizer(glob, "", true);
        if (!tk.hasMoreElements())
            return glob;
        StringBuilder buf = new StringBuilder();
        while (tk.hasMoreTokens())
        {
            String token = tk.nextToken();
            if (token.equals(""))
                buf.append(messages[12]);
            else
                buf.append(token);
        }
        return buf.toString();
    }

    private static String escapeGlobSpecials(String glob)
    {
        StringTokenizer tk = new StringTokenizer(glob, "", true);
        if (!tk.hasMoreElements())
            return glob;
        StringBuilder buf = new StringBuilder();
        while (tk.hasMoreTokens())
        {
            String token = tk.nextToken();
            if (token.equals(""))
                buf.append(messages[4]);
            else
                buf.append(token);
        }
        return buf.toString();
    }

    private static String toRegexPattern(String glob)
    {
        glob = escapeGlobSpecials(glob);
        glob = expandGlobWildcards(glob);
        return glob;
    }

    private void copyDirectoryInto(File src, File dest) throws IOException
    {
        copyDirectory(src, dest, true);
    }

    private void preserveTimestamp(File src, File dest) throws IOException
    {
        boolean preserved = dest.setLastModified(src.lastModified());
        if (!preserved)
            throw new IOException(messages[11]);
        else
            return;
    }

    private void copyFileInto(File src, File dest) throws IOException
    {
        copyFile(src, new File(dest, src.getName()));
    }

    private void copyFile(File src, File dest) throws IOException
    {
        File directoryToRead = dest.exists() && !dest.canWrite() ? null : src;
        if (directoryToRead == null)
            throw new IOException(messages[3] + dest.getAbsolutePath());
        StreamUtils.copyFile(src, dest);
        preserveTimestamp(src, dest);
        fireFileCopied(src, dest);
    }

    private boolean isExistingDirectory(File directory)
    {
        return directory.exists() && directory.isDirectory();
    }

    private boolean isOlderThan(File file, int age)
    {
        long timeToCheck = file.lastModified();
        Calendar fileTime = Calendar.getInstance();
        fileTime.setTime(new Date(timeToCheck));
        Calendar limitTime = Calendar.getInstance();
        limitTime.add(6, -age);
        return !limitTime.before(fileTime);
    }

}
