/*
 * Adapts a java.nio Path to the synchronizer's File type: each instance keeps a base path, a
 * relative part and their normalized join, and all listing, streaming, checksumming, moving and
 * deleting act on that join. The factories and the resolve methods read BasicFileAttributes once,
 * when the object is built, and fall back to Attributes.NULL when the read fails, so an instance
 * can also describe a path that does not exist yet. Resolution keeps the base and relative part
 * while the result stays under the origin, and otherwise starts over at the result with an empty
 * relative part. Going above a filesystem root leads to a VirtualRootFile, whose listing is the
 * roots.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

/**
 * Local file system file.
 */

public class LocalFile extends File
{
    /**
     * Returns a new VirtualRootFile on each call rather than a LocalFile, so callers get the level
     * above the filesystem roots.
     */
    public static File rootFile()
    {
        return new VirtualRootFile();
    }

    /**
     * The absolute form of the path becomes the base and the relative part is empty, so path() is
     * the normalized absolute path and relativePath() is "".
     */
    public static LocalFile fromPath(Path path)
    {
        Path absolutePath = path.toAbsolutePath();

        BasicFileAttributes attributes = readAttributes(absolutePath);
        return new LocalFile(absolutePath, Paths.get(""), attributes);
    }

    public static File fromAbsolutePath(Path absolutePath)
    {
        Path path = absolutePath.toAbsolutePath();

        BasicFileAttributes attributes = readAttributes(path);
        return new LocalFile(path, Paths.get(""), attributes);
    }

    /**
     * Base that resolveFile resolves against; the relative part is not applied to it.
     */
    final Path absolutePath;

    /**
     * Part below the base, reported by relativePath and kept by resolveFrom while the resolved
     * path stays under its origin.
     */
    private final Path relative;

    /**
     * Computed once in the constructor; every disk operation of this class uses it.
     */
    private final Path normalizedPath;

    /**
     * Any failure, including a missing file, yields Attributes.NULL instead of an exception, so
     * targets can be described before createDirectory or outputStream makes them.
     */
    static BasicFileAttributes readAttributes(Path absolutePath)
    {
        try {
            return Files.readAttributes(absolutePath, BasicFileAttributes.class);
        }
        catch (Exception e) {
            return Attributes.NULL;
        }
    }

    LocalFile(Path absolutePath, Path relative, BasicFileAttributes attributes)
    {
        super(attributes);
        Parameters.assertNotNull(absolutePath);
        this.absolutePath = absolutePath;

        Parameters.assertNotNull(relative);
        this.relative = relative;
        // Example: base /data/a and relative ../b normalize to /data/b.
        this.normalizedPath = this.absolutePath.resolve(this.relative).normalize();
    }

    @Override
    public void close()
    {
        //no-op
    }

    @Override
    public String path()
    {
        return normalizedPath.toString();
    }

    @Override
    public String relativePath()
    {
        return relative.toString();
    }

    @Override
    public String name()
    {
        // getFileName is null for a bare root such as "/", so the whole path string serves as the
        // name.
        Path namePath = normalizedPath.getFileName();
        return namePath != null ? namePath.toString() : normalizedPath.toString();
    }

    @Override
    public boolean supportsResume()
    {
        return true;
    }

    @Override
    public File resolveFile(String path)
    {
        // resolveFile starts at the base, relativeResolveFile at the normalized join; with base
        // /data and relative x, "z" resolves to /data/z and /data/x/z respectively.
        return resolveFrom(absolutePath, path);
    }

    @Override
    public File relativeResolveFile(String path)
    {
        return resolveFrom(normalizedPath, path);
    }

    @Override
    public File parent()
    {
        // The parent is built through fromPath, so its relative part is empty and its attributes
        // are read again; a root whose string is not the virtual root gets VirtualRootFile,
        // otherwise null.
        Path parent = normalizedPath.getParent();
        return parent != null ? fromPath(parent) : !VfsPaths.isVirtualRoot(normalizedPath.toString()) ? new VirtualRootFile() : null;
    }

    @Override
    public void createDirectory() throws IOException
    {
        Files.createDirectories(normalizedPath);
    }

    @Override
    public LocalFile rename(String newName) throws IOException
    {
        // The new name is placed in the same directory; Files.move without options fails if the
        // target already exists.
        Path parent = normalizedPath.getParent();
        Path path = parent.resolve(newName);
        Files.move(normalizedPath, path);
        // The result has the parent as base and the new name as relative part, and it reuses this
        // object's attributes rather than reading them again.
        return new LocalFile(parent, Paths.get(newName), attributes);
    }

    @Override
    public void delete() throws IOException
    {
        // A missing file is not an error here.
        Files.deleteIfExists(normalizedPath);
    }

    @Override
    public String toString()
    {
        return STRINGS[3] + absolutePath + STRINGS[2] + relative + STRINGS[0] + normalizedPath + STRINGS[1] +
               attributes + '}';
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException
    {
        // The returned stream holds the directory handle opened here, so the caller has to close
        // it.
        DirectoryStream<Path> directoryStream = Files.newDirectoryStream(normalizedPath);
        return new PathDirectoryStream(this, directoryStream);
    }

    @Override
    public InputStream inputStream() throws IOException
    {
        return FileInputStream.streamFor(normalizedPath, 0L);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException
    {
        InputStream in = FileInputStream.streamFor(normalizedPath, offset);
        return new LimitedInputStream(in, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean totalTransfer, FileTime lastModified) throws IOException
    {
        // length and lastModified are not used here; the modification time is applied separately
        // through updateLastModifiedTime.
        return FileOutputStream.streamFor(normalizedPath, offset, totalTransfer);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException
    {
        Files.setLastModifiedTime(normalizedPath, lastModifiedTime);
    }

    @Override
    protected boolean supports(Checksum checksum)
    {
        return true;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum)
    {
        return true;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception
    {
        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream);
        }
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long length) throws IOException
    {
        // Reads from the start of the file and passes length to the checksum, whereas
        // sectionChecksum reads a window that begins at offset.
        try (InputStream inputStream = inputStream()) {
            return checksum.of(inputStream, length);
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException
    {
        try (InputStream inputStream = sectionInputStream(offset, length)) {
            return checksum.of(inputStream);
        }
        catch (Exception e) {
            throw wrap(e);
        }
    }

    protected File resolveFrom(Path origin, String path)
    {
        // The virtual-root marker string maps to VirtualRootFile instead of a filesystem path.
        if (VfsPaths.isVirtualRoot(path))
        {
            return new VirtualRootFile();
        }
        else
        {
            Path joined = origin.resolve(path).normalize();
            BasicFileAttributes attributes = readAttributes(joined);
            // If the normalized result no longer begins with the origin text, as with origin
            // /data/a and path ../b giving /data/b, the result becomes its own base; otherwise the
            // origin is kept and the path string as given becomes the relative part.
            if (!joined.toString().startsWith(origin.toString()))
            {
                return new LocalFile(joined, Paths.get(""), attributes);
            }
            else
            {
                return new LocalFile(origin, Paths.get(path), attributes);
            }
        }
    }

    /**
     * Texts used by toString, filled once by the static block below.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 15;
        int position = -1;
        int key = 35;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 83;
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
            chunkLength = 15;
            position = -1;
            key = 20;
            lastBlock = true;
        }

        STRINGS = strings;
    }
}
