/*
 * Stands for the level above all filesystem roots: it has no path or name, lists the roots that
 * FileUtil.listRoots returns, and hands out LocalFile instances when it resolves paths. Reading,
 * writing, renaming, deleting, creating, timestamping and checksumming all throw IOException, and
 * supportsResume, supports and supportsSectional return false, so callers can find out up front.
 * parent() returns null, which ends upward walks that LocalFile.parent leads here.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class VirtualRootFile extends File
{
    public VirtualRootFile()
    {
        // Described as a directory whose two numeric attribute values are both zero.
        super(Attributes.attributesFor(Type.DIRECTORY, 0L, 0L));
    }

    @Override
    public void close()
    {
        //no op
    }

    @Override
    public String path()
    {
        // path, relativePath and name are all empty for this node.
        return "";
    }

    @Override
    public String relativePath()
    {
        return "";
    }

    @Override
    public String name()
    {
        return "";
    }

    @Override
    public boolean supportsResume()
    {
        return false;
    }

    @Override
    public File resolveDirectory(String path) throws IOException
    {
        // The path is not joined to anything here; fromPath makes it absolute, so a relative name
        // is taken from the process working directory.
        return LocalFile.fromPath(Paths.get(path));
    }

    @Override
    public File resolveFile(String path) throws IOException
    {
        if (path.contains("") || path.contains(""))
        {
            // fromAbsolutePath reads the attributes once and gives the result an empty relative
            // part.
            return LocalFile.fromAbsolutePath(Paths.get(path));
        }
        else
        {
            throw new IOException(STRINGS[2]);
        }
    }

    @Override
    public File relativeResolveDirectory(String path) throws IOException
    {
        return LocalFile.fromPath(Paths.get(path));
    }

    @Override
    public File relativeResolveFile(String path) throws IOException
    {
        if (path.contains("") || path.contains(""))
        {
            return LocalFile.fromAbsolutePath(Paths.get(path));
        }
        else
        {
            throw new IOException(STRINGS[7]);
        }
    }

    @Override
    public File parent()
    {
        // null marks the top; there is nothing above the roots.
        return null;
    }

    @Override
    public void createDirectory() throws IOException
    {
        // Nothing can be created, renamed or deleted at this level, so each of these throws.
        throw new IOException(STRINGS[0]);
    }

    @Override
    public File rename(String newName) throws IOException
    {
        throw new IOException(STRINGS[6]);
    }

    @Override
    public void delete() throws IOException
    {
        throw new IOException(STRINGS[4]);
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException
    {
        // Each root becomes a Path and the list is sorted by natural Path order; it is a fixed
        // snapshot, not a live directory handle.
        List<Path> results = Arrays.stream(FileUtil.listRoots()).map(java.io.File::toPath).sorted().collect(Collectors.toList());
        return new ListDirectoryStream(this, results);
    }

    @Override
    public InputStream inputStream() throws IOException
    {
        // Reading, writing and timestamping have no file to act on and always fail.
        throw new IOException(STRINGS[5]);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException
    {
        throw new IOException(STRINGS[8]);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean spaceReservationRequired, FileTime lastModified) throws IOException
    {
        throw new IOException(STRINGS[1]);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException
    {
        throw new IOException(STRINGS[10]);
    }

    @Override

    protected boolean supports(Checksum checksum)
    {
        // Both supports checks return false, and the checksum methods below throw if they are
        // called anyway.
        return false;
    }

    @Override

    protected boolean supportsSectional(Checksum checksum)
    {
        return false;
    }

    @Override

    protected byte[] checksum(Checksum checksum) throws Exception
    {
        throw new IOException(STRINGS[3]);
    }

    @Override

    protected byte[] sectionalChecksum(Checksum checksum, long length) throws IOException
    {
        throw new IOException(STRINGS[3]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException
    {
        throw new IOException(STRINGS[9]);
    }

    /**
     * Messages for the IOExceptions thrown above, filled once by the static block below.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 25;
        int position = -1;
        int key = 40;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 28;
                }

                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            chunkLength = 35;
            position = -1;
            key = 11;
            lastBlock = true;
        }

        STRINGS = strings;
    }
}
