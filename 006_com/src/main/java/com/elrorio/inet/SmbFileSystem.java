package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.net.ConnectionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class SmbFileSystem implements FileSystem2 {

    private final String baseUrl;
    private final NtlmPasswordAuthentication auth;

    private static final String[] strings;

    static {
        String[] result = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 10;
        int position = -1;
        // every segment after the first is prefixed with its length; characters are XOR-masked
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = result;
    }

    public SmbFileSystem(ConnectionDescriptor connection, String userId, String password, String domainName) {
        boolean prep = ControlFlags.isSet();
        baseUrl = String.format(
                strings[0x00],
                connection.getRemoteAddress().getHost(),
                connection.getRemoteAddress().getPort() != 0 ? "" + connection.getRemoteAddress().getPort() : ""
        );
        auth = new NtlmPasswordAuthentication(
                domainName != null ? domainName : "",
                userId != null ? userId : "",
                password != null ? password : ""
        );
        if (!prep) {
            Parameters.flag(new int[0x04]);
        }
    }

    @Override
    public FileSystem2 connect2() throws IOException {
        try {
            ensureConnected();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean exists2(String path) throws IOException {
        try {
            return resolve(path).exists();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public boolean isDirectory2(String path) throws IOException {
        try {
            return resolve(path).isDirectory();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }

    }

    @Override
    public long length2(String path) throws IOException {
        try {
            return resolve(path).length();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }

    }

    @Override
    public long lastModified2(String path) throws IOException {
        try {
            return resolve(path).lastModified();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public void setLastModified2(String path, long lastModified) throws IOException {
        try {
            resolve(path).setLastModified(lastModified);
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public void mkdirs2(String path) throws IOException {
        try {
            resolve(path).mkdirs();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public void delete2(String path, boolean recursive) throws IOException {
        try {
            resolve(path).delete();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public void rename(String oldPath, String newPath) throws IOException {
        try {
            resolve(oldPath).renameTo(resolve(newPath));
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public void remove(String path) throws IOException {
        try {
            resolve(path).delete();
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public List<FileEntry> listFiles2(String path) throws IOException {
        boolean prep = ControlFlags.isSet();
        List<FileEntry> entries;
        try {
            SmbFile file = resolve(path);
            SmbFile[] children = file.listFiles();
            entries = new ArrayList<FileEntry>(children.length);
            for (SmbFile child : children) {
                try {
                    if (!("".equals(child.getName()) || strings[0x01].equals(child.getName()))) {
                        FileEntry entry = new FileEntry(
                                child.getName(),
                                child.isDirectory(),
                                child.getLastModified(),
                                child.length(),
                                child.canRead(),
                                child.canWrite()
                        );
                        entries.add(entry);
                    }
                } catch (Exception ex) {
                    throw unwrap(ex);
                }
                // with the flag cleared only the first entry is examined
                if (prep) {
                    continue;
                }
                break;
            }
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
        return entries;
    }

    @Override
    public DirectoryStream<FileEntry> newDirectoryStream(String relPath) throws IOException {
        List<FileEntry> entries = listFiles2(relPath);
        return new ListDirectoryStream(this, entries);
    }

    @Override
    public InputStream openInputStream(String path) throws IOException {
        try {
            SmbFile file = resolve(path);
            return new SmbFileInputStream(file);
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public OutputStream openOutputStream(String path, boolean append) throws IOException {
        try {
            SmbFile file = resolve(path);
            return new SmbFileOutputStream(file, append);
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    @Override
    public OutputStream openOutputStreamAt(String path, long offset, boolean append) throws IOException {
        try {
            SmbFile file = resolve(path);
            return SmbFileOutputStream2.open(file, offset, append);
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    private SmbFile resolve(String path) throws Exception {
        return new SmbFile(baseUrl + path, auth);
    }

    private void ensureConnected() throws Exception {
        resolve("").connect();
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }
}
