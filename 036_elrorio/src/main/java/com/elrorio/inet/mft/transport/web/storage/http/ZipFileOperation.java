package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.ConfirmationHandler;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.FileLockedException;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.inet.vfs.FileExistsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.FileMetadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Deque;
import java.util.LinkedList;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipFileOperation {

    private static final int MS_DOS_DIR_FLAG = 0x10;

    private final VirtualFileSystem service;
    private final FileSystemSession context;
    private final String[] paths;
    private String errorFilename;
    private StringBuilder errors;
    private URI base;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[9];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextKey = -1;
        decode: while (true) {
            int key = nextKey;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 50;
                                break;
                            case 1:
                                mask = 31;
                                break;
                            case 2:
                                mask = 64;
                                break;
                            case 3:
                                mask = 69;
                                break;
                            default:
                                mask = 33;
                                break;
                        }
                        work[at] = (char) (c ^ mask);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int at = limit;
                    switch (key) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextKey = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextKey = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextKey = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextKey = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextKey = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextKey = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextKey = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextKey = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    public ZipFileOperation(VirtualFileSystem operationService, FileSystemSession context, String[] paths) {
        Preconditions.checkNotNull(operationService);
        this.service = operationService;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(paths);
        this.paths = paths;
    }

    public void setErrorFilename(String errorFilename) {
        Preconditions.checkNotNull(errorFilename);
        this.errorFilename = errorFilename;
    }

    public void transferTo(OutputStream stream) throws IOException {
        errors = new StringBuilder();
        InputStream inputStream = null;
        Deque<VfsFile> paths = new LinkedList<VfsFile>();
        ZipArchiveOutputStream outputStream = new ZipArchiveOutputStream(stream);
        outputStream.setEncoding(STRINGS[7]);
        outputStream.setFallbackToUTF8(true);
        outputStream.setUseLanguageEncodingFlag(true);
        outputStream.setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.NOT_ENCODEABLE);
        try {
            try {
                for (String path : this.paths)
                    paths.addLast(service.getFile(context, path));
                while (!paths.isEmpty()) {
                    VfsFile file = paths.pop();
                    if (file.isDirectory()) {
                        outputStream.putArchiveEntry(zipEntryFor(file));
                        outputStream.closeArchiveEntry();
                        FileMetadata[] fileListing = file.getFileListing();
                        for (FileMetadata metadata : fileListing)
                            paths.addFirst(service.getFile(context, metadata.getPath()));
                    } else
                        writeFile(file, outputStream);
                }
                writeErrorFile(outputStream, errors.toString());
                outputStream.finish();
            } catch (ConfirmationHandler e) {
                throw IoUtils.toIOException(e);
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            errors.setLength(0);
        }
    }

    private ZipArchiveEntry zipEntryFor(VfsFile file) throws IOException {
        String entryName = relativePathOf(file);
        if (file.isDirectory()) {
            ZipArchiveEntry entry = new ZipArchiveEntry(entryName + (!entryName.endsWith("") ? "" : ""));
            entry.setMethod(ZipArchiveEntry.STORED);
            entry.setExternalAttributes(MS_DOS_DIR_FLAG);
            setModificationTime(entry, file);
            entry.setCompressedSize(0);
            entry.setSize(0);
            entry.setCrc(0);
            return entry;
        }
        ZipArchiveEntry entry = new ZipArchiveEntry(entryName);
        entry.setMethod(ZipArchiveEntry.DEFLATED);
        setModificationTime(entry, file);
        entry.setSize(file.getSize());
        return entry;
    }

    private void setModificationTime(ZipArchiveEntry entry, VfsFile file) {
        try {
            entry.setTime(file.getLastModified());
        } catch (Exception e) {
        }
    }

    private VfsFile writeFile(VfsFile file, ZipArchiveOutputStream outputStream) {
        long totalBytesCached = 0;
        InputStream inputStream = null;
        try {
            service.beforeDownload(context, file);
            inputStream = service.openInputStream(context, file, 0L);
            service.reportProgress(context, totalBytesCached);
            outputStream.putArchiveEntry(zipEntryFor(file));
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                totalBytesCached += count;
                service.reportProgress(context, totalBytesCached);
            }
            outputStream.closeArchiveEntry();
        } catch (Throwable e) {
            service.downloadFailed(context, file, totalBytesCached);
            logError(file.getPath(), e);
        } finally {
            service.downloadFinished(context, file, totalBytesCached);
            IoUtils.closeQuietly(inputStream);
        }
        return file;
    }

    private void writeErrorFile(ZipArchiveOutputStream zipArchiveOutputStream, String s) throws IOException {
        if (s.length() == 0)
            return;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(s.getBytes(STRINGS[6]));
            ZipArchiveEntry errorFile = new ZipArchiveEntry(errorFilename);
            errorFile.setMethod(ZipArchiveEntry.DEFLATED);
            zipArchiveOutputStream.putArchiveEntry(errorFile);
            IoUtils.copy(inputStream, zipArchiveOutputStream);
            zipArchiveOutputStream.closeArchiveEntry();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private String relativePathOf(VfsFile file) throws IOException {
        try {
            if (base == null)
                base = new URI(null, null, context.navigation.getCurrentDir().getPath(), null);
            return base.relativize(new URI(null, null, file.getPath(), null)).getPath();
        } catch (URISyntaxException e) {
            throw IoUtils.toIOException(e);
        }
    }

    private void logError(String file, Throwable e) {
        try {
            throw e;
        } catch (InvalidPathException e1) {
            logError(file, STRINGS[1]);
        } catch (FileLockedException e1) {
            logError(file, STRINGS[5]);
        } catch (QuotaExceededException e1) {
            logError(file, STRINGS[4]);
        } catch (FileExistsException e1) {
            logError(file, STRINGS[2]);
        } catch (NoPermissionsException e1) {
            logError(file, STRINGS[0]);
        } catch (Throwable e1) {
            logError(file, STRINGS[3]);
        }
    }

    private void logError(String file, String message) {
        errors.append(file).append(STRINGS[8]).append(message).append("\n");
    }
}
