package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.FileSystem2;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalFileEntry extends File {

    private static final String[] messages;

    // Decodes the message strings used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0016';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (13 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= dataLength) {
                break;
            }
            segmentLength = data.charAt(index);
        }
        messages = decoded;
    }

    public static LocalFileEntry open(FileSystem2 session, String path) throws Exception {
        session.connect2();
        BasicFileAttributes attributes;
        try {
            attributes = attributesOf(session, path);
            return new LocalFileEntry(session, new AtomicInteger(0), path, "", attributes);
        } catch (Exception e) {
            session.close();
            throw e;
        }
    }

    private static BasicFileAttributes attributesOf(FileSystem2 session, String path) {
        File.Type type;
        long lastModified;
        long length;
        try {
            boolean isDirectory = session.isDirectory2(path);
            lastModified = session.lastModified2(path);
            length = session.length2(path);
            type = isDirectory ? File.Type.DIRECTORY : File.Type.REGULAR;
            return File.Attributes.attributesFor(type, lastModified, length);
        } catch (Exception e) {
            return File.Attributes.NULL;
        }
    }

    final FileSystem2 session;

    final AtomicInteger refCount;

    final String basePath;
    final String childPath;

    private final String fullPath;

    public LocalFileEntry(FileSystem2 session, AtomicInteger refCount, String basePath, String childPath, BasicFileAttributes attributes) {
        super(attributes);

        Parameters.assertNotNull(session);
        this.session = session;

        Parameters.assertNotNull(refCount);
        this.refCount = refCount;

        Parameters.assertNotNull(basePath);
        this.basePath = VfsPaths.resolve(VfsPaths.emptyPath(), basePath);

        Parameters.assertNotNull(childPath);
        this.childPath = childPath;

        this.fullPath = VfsPaths.resolve(this.basePath, this.childPath);

        this.refCount.incrementAndGet();
    }

    @Override
    public void close() {
        if (refCount.decrementAndGet() == 0) {
            session.close();
        }
    }

    @Override
    public String path() {
        return fullPath.isEmpty() ? "" : fullPath;
    }

    @Override
    public String relativePath() {
        return childPath;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(fullPath);
        return name.isEmpty() ? "" : name;
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public File resolveFile(String relativePath) {
        return childOf(basePath, relativePath);
    }

    @Override
    public File relativeResolveFile(String relativePath) {
        return childOf(path(), relativePath);
    }

    @Override
    public String resolveRelativePath(String path) {
        return VfsPaths.resolve(path(), path);
    }

    @Override
    public File parent() {
        if (VfsPaths.isRoot(fullPath)) {
            return null;
		}

		String parentPath = VfsPaths.parent(fullPath);

        return new LocalFileEntry(
            session,
            refCount,
            parentPath,
            "",
            File.Attributes.attributesFor(File.Type.DIRECTORY, 0, 0)
        );
    }

    @Override
    public void createDirectory() throws IOException {
        Scanner scanner = new Scanner(path()).useDelimiter(VfsPaths.separator());
        boolean isSync = AbstractUploadStream.isSync();

        String currentPath = "";
        while (scanner.hasNext()) {
            currentPath += VfsPaths.separator() + scanner.next();

            if (!session.exists2(currentPath)) {
                session.mkdirs2(currentPath);
            }

            if (!isSync) {
                break;
            }
        }
    }

    @Override
    public LocalFileEntry rename(String newName) throws IOException {
        String basePath = VfsPaths.parent(fullPath);
        String fullPath = VfsPaths.resolve(basePath, newName);

        session.rename(this.fullPath, fullPath);

        return new LocalFileEntry(session, refCount, basePath, newName, attributes);
    }

    @Override
    public void delete() throws IOException {
        boolean isSync = AbstractUploadStream.isSync();

        if (isDirectory()) {
            session.delete2(streamPath(), false);

            if (isSync) {
                return;
            }
        }

        session.remove(path());
    }

    @Override
    public InputStream inputStream() throws IOException {
        return session.openInputStream(path());
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        DirectoryStream stream = session.newDirectoryStream(streamPath());
        return new FileDirectoryStream(this, stream);
    }

    @Override
    protected InputStream sectionInputStream(long skip, long limit) throws IOException {
        InputStream is = inputStream();
        StreamUtils.skipFully(is, skip);

        return new LimitedInputStream(is, limit, true);
    }

    @Override
    public OutputStream outputStream(long skip, long limit, boolean append, FileTime lastModified) throws IOException {
        return session.openOutputStreamAt(fullPath, skip, append);
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModified) throws IOException {
        session.setLastModified2(fullPath, lastModified.toInstant().toEpochMilli());
    }

    @Override
    protected boolean supports(File.Checksum type) {
        return false;
    }

    @Override
    protected boolean supportsSectional(File.Checksum type) {
        return false;
    }

    @Override
    protected byte[] checksum(File.Checksum type) throws Exception {
        throw new IOException(messages[0]);
    }

    @Override
    protected byte[] sectionalChecksum(File.Checksum type, long limit) throws IOException {
        throw new IOException(messages[0]);
    }

    @Override
    protected byte[] sectionChecksum(File.Checksum type, long skip, long limit) throws IOException {
        throw new IOException(messages[1]);
    }

    @Override
    protected void updateAttributes() {
        BasicFileAttributes attributes = attributesOf(session, path());
        if (attributes != File.Attributes.NULL) {
            this.attributes = attributes;
		}
    }

    protected File childOf(String basePath, String relativePath) {
        String fullPath = VfsPaths.resolve(basePath, relativePath);
        BasicFileAttributes attributes = attributesOf(session, fullPath);

        return new LocalFileEntry(session, refCount, basePath, relativePath, attributes);
    }

    protected String streamPath() {
        boolean alreadySuffixed = fullPath.isEmpty() || fullPath.endsWith("");
        if (!alreadySuffixed) {
            return fullPath + "";
		}
		return fullPath;
    }

}
