package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.ftp.AuthenticationMechanism;
import com.elrorio.inet.ftp.DataChannelProtectionLevel;
import com.elrorio.inet.ftp.FileStructure;
import com.elrorio.inet.ftp.FtpClient;
import com.elrorio.inet.ftp.MachineListingEntry;
import com.elrorio.inet.ftp.MachineListingParser;
import com.elrorio.inet.ftp.RepresentationType;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.HexStrings;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnixFileType;
import com.elrorio.util.UnixListingEntry;
import com.elrorio.util.UnixListingParser;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.io.primitive.CommonLineReader;
import com.elrorio.util.log.ClosableLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpFile2 extends File {

    final FtpClient client;
    final AtomicInteger openCount;
    final String basePath;
    final String relPath;
    private final String fullPath;
    final TransferType settings;
    final boolean machineListing;
    final EnumSet<Checksum> supportedChecksums;
    final Logger logger;
    private static final String[] strings;

    /**
     * Connects and logs in the client and creates the file for the given path.
     *
     * @param client FTP client
     * @param secure whether FTP/TLS is enabled
     * @param dataSecure whether secure data transmission is enabled
     * @param username FTP username
     * @param password FTP password
     * @param authenticated flag passed to the transfer type selection
     * @param cwd path of the file
     * @param directory whether the path denotes a directory
     * @param logger jul-compatible logger to log exceptions
     */
    public static FtpFile2 connect(FtpClient client, boolean secure, boolean dataSecure, String username, String password, boolean authenticated, String cwd,
            boolean directory, Logger logger) throws Exception {
        client.open();
        try {
            if (secure) {
                client.authenticationMechanism(AuthenticationMechanism.TLS);
                client.protectionBufferSize();
            }
            if (dataSecure) {
                client.dataChannelProtectionLevel(DataChannelProtectionLevel.PRIVATE);
            }
            client.username(username);
            client.password(password);
            String features = readFeatures(client);
            TransferType settings = TransferType.typeFor(features, authenticated);
            boolean machineListing = features.contains(strings[11]) && features.contains(strings[9]);
            EnumSet<Checksum> supportedChecksums = EnumSet.noneOf(Checksum.class);
            if (features.contains(strings[15])) {
                supportedChecksums.add(Checksum.CRC32);
            }
            if (features.contains(strings[8])) {
                supportedChecksums.add(Checksum.MD5);
            }
            client.transferMode(TransferMode.STREAM);
            client.representationType(RepresentationType.IMAGE);
            client.fileStructure(FileStructure.FILE);
            BasicFileAttributes attributes = directory
                    ? directoryAttributes(client, cwd)
                    : regularFileAttributes(client, cwd);
            return new FtpFile2(client, new AtomicInteger(0), cwd, "", attributes, settings, machineListing, supportedChecksums, logger);
        } catch (Exception e) {
            client.close();
            throw e;
        }
    }

    private static String readFeatures(FtpClient client) throws Exception {
        try {
            String tmp = client.feature();
            return tmp.toUpperCase(Locale.ENGLISH);
        } catch (FtpClient.ServerException e) {
            return "";
        }
    }

    private static BasicFileAttributes directoryAttributes(FtpClient client, String path) {
        try {
            long lastModifiedTime = client.fileModificationTime(path);
            return Attributes.attributesFor(Type.DIRECTORY, lastModifiedTime, 0);
        } catch (Exception e) {
            return Attributes.attributesFor(Type.DIRECTORY, 0, 0);
        }
    }

    private static BasicFileAttributes regularFileAttributes(FtpClient client, String path) {
        try {
            long lastModifiedTime = client.fileModificationTime(path);
            long size = client.fileSize(path);
            return Attributes.attributesFor(Type.REGULAR, lastModifiedTime, size);
        } catch (Exception e) {
            return Attributes.attributesFor(Type.REGULAR, 0, 0);
        }
    }

    FtpFile2(FtpClient client, AtomicInteger openCount, String basePath, String rel, BasicFileAttributes attributes, TransferType settings, boolean machineListing,
            EnumSet<Checksum> supportedChecksums, Logger logger) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(openCount);
        this.openCount = openCount;
        Parameters.assertNotNull(basePath);
        this.basePath = PathUtils.resolve(PathUtils.getRoot(), basePath);
        Parameters.assertNotNull(rel);
        this.relPath = rel;
        this.fullPath = PathUtils.resolve(this.basePath, this.relPath);
        Parameters.assertNotNull(settings);
        this.settings = settings;
        this.machineListing = machineListing;
        Parameters.assertNotNull(supportedChecksums);
        this.supportedChecksums = supportedChecksums;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        this.openCount.incrementAndGet();
    }

    @Override
    public void close() {
        // the shared client is closed when the last file handle is closed
        if (openCount.decrementAndGet() == 0) {
            client.close();
            if (logger instanceof ClosableLogger) {
                ((ClosableLogger) logger).close();
            }
        }
    }

    /**
     * Returns the full path of this file.
     * @return current path
     */
    @Override
    public String path() {
        return !this.fullPath.isEmpty() ? this.fullPath : "";
    }

    /**
     * Returns the path of this file, relative to the base path
     * @return relative path, exactly what was passed to the constructor
     */
    @Override
    public String relativePath() {
        return this.relPath;
    }

    /**
     * Gets the name of this file.
     * @return name of the filesystem entry
     */
    @Override
    public String name() {
        String fn = PathUtils.getFileName(this.fullPath);
        return !fn.isEmpty() ? fn : "";
    }

    /**
     * Whether input streams support skip.
     * @return whether skip is supported
     */
    @Override
    public boolean supportsResume() {
        return true;
    }

    /**
     * Creates a file representing the given entry below the base path, retrieving its attributes.
     * @param name name of the filesystem entry
     * @return a non null file instance
     */
    @Override
    public File resolveFile(String name) {
        return childFile(this.basePath, name);
    }

    /**
     * Creates a file representing the given entry below the current path, retrieving its attributes.
     * @param name name of the filesystem entry
     * @return a non null file instance
     */
    @Override
    public File relativeResolveFile(String name) {
        return childFile(path(), name);
    }

    /**
     * Resolves a relative path
     * @param name relative path to resolve
     * @return the path resolved against the current path
     */
    @Override
    public String resolveRelativePath(String name) {
        return PathUtils.resolve(this.path(), name);
    }

    /**
     * @return parent directory, or null if this file is the root
     */
    @Override
    public FtpFile2 parent() {
        if (VfsPaths.isRoot(this.fullPath)) {
            return null;
        }
        String parent = PathUtils.normalize(this.fullPath);
        return new FtpFile2(this.client, this.openCount, parent, "", directoryAttributes(this.client, parent), this.settings, this.machineListing,
                this.supportedChecksums, this.logger);
    }

    /**
     * Maintains the connection to the server, avoiding disconnections on inactivity.
     */
    @Override
    public void noop() throws IOException {
        this.client.noOperation();
    }

    /**
     * Whether this file exists.
     * @return the result of the evaluation
     */
    @Override
    public boolean exists() {
        String path = path();
        try {
            try {
                client.fileModificationTime(path);
                return true;
            } catch (FtpClient.ServerException se) {
                try {
                    client.fileSize(path);
                } catch (FtpClient.ServerException se2) {
                    // as a last resort try a CWD command
                    String oldCwd = client.printWorkingDirectory();
                    try {
                        client.changeWorkingDirectory(path);
                        return true;
                    } catch (FtpClient.ServerException se3) {
                        return false;
                    } finally {
                        client.changeWorkingDirectory(oldCwd);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the directory represented by this file.
     */
    @Override
    public void createDirectory() throws IOException {
        this.client.makeDirectory(path());
    }

    /**
     * @param to target file name
     * @return the renamed file
     */
    @Override
    public FtpFile2 rename(String to) throws IOException {
        String parent = PathUtils.normalize(this.fullPath);
        String target = PathUtils.resolve(parent, to);
        this.client.rename(this.fullPath, target);
        return new FtpFile2(this.client, this.openCount, parent, to, this.attributes, this.settings, this.machineListing, this.supportedChecksums,
                this.logger);
    }

    /**
     * Deletes the file.
     */
    @Override
    public void delete() throws IOException {
        if (this.attributes.isDirectory()) {
            this.client.removeDirectory(path());
        } else {
            this.client.delete(path());
        }
    }

    @Override
    public String toString() {
        return strings[2] + this.fullPath + '\'' + strings[4] + this.basePath + '\'' + strings[16] + this.relPath + '\'' + strings[7] + this.attributes + strings[1] + this.client
                + strings[14] + this.openCount + strings[3] + this.supportedChecksums + '}';
    }

    /**
     * Opens a directory listing stream.
     * @return a stream over the entries of this directory
     * @throws IOException if the listing fails
     */
    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        final Queue<File> entries = listEntries();
        return new ProtectionBufferSizeCommand(this, entries);
    }

    /**
     * Returns an InputStream for reading the file.
     * @return a stream that reads the whole file
     */
    @Override
    public InputStream inputStream() throws IOException {
        this.settings.apply(this.client);
        return this.client.retrieve(path());
    }

    /**
     * Returns an InputStream for reading a section of the file.
     * @param skip number of bytes to skip
     * @param length number of bytes to read
     * @return a stream that reads a section of the file
     */
    @Override
    protected InputStream sectionInputStream(long skip, long length) throws IOException {
        this.client.restart(skip);
        this.settings.apply(this.client);
        return new LimitedInputStream(this.client.retrieve(path()), length, true);
    }

    /**
     * Returns an OutputStream for writing the file.
     * @param resume first position to save data from
     * @param last position just beyond last relevant position
     * @param synchronizing whether this operation is part of a synchronization process
     * @param lastModifiedTime last modified time of the file
     * @return a stream that writes data on a file
     */
    @Override
    public OutputStream outputStream(long resume, long last, boolean synchronizing, FileTime lastModifiedTime) throws IOException {
        this.client.restart(resume);
        this.settings.apply(this.client);
        return this.client.store(path());
    }

    /**
     * Modifies the last modified time of the file.
     * @param lastModifiedTime new last modified time
     * @throws IOException if the server rejects the change
     */
    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
        this.client.modifyFileModificationTime(this.fullPath, lastModifiedTime.toInstant().toEpochMilli());
    }

    /**
     * Indicates whether a checksum algorithm is supported by this file.
     * @param algo checksum algorithm
     * @return <tt>true</tt> if this kind of checksum is supported for this file
     */
    @Override
    protected boolean supports(Checksum algo) {
        return this.supportedChecksums.contains(algo);
    }

    /**
     * Indicates whether a section checksum algorithm is supported by this file.
     * @param algo checksum algorithm
     * @return always <tt>false</tt>
     */
    @Override
    protected boolean supportsSectional(Checksum algo) {
        return false;
    }

    /**
     * Retrieves the checksum of the file for the given algorithm.
     * @param algo algorithm that should be used
     * @return computed checksum
     */
    @Override
    protected byte[] checksum(Checksum algo) throws Exception {
        // only full checksums are supported
        try {
            switch (algo) {
                case CRC32:
                    return crcChecksum();
                case MD5:
                    return md5Checksum();
            }
        } catch (Exception e) {
            throw asException(e);
        }
        throw new Exception(strings[0]);
    }

    /**
     * Calculates the checksum of the first bytes of the file.
     * @param algo algorithm that should be used
     * @param skip number of bytes to use for calculation
     * @return computed checksum
     * @throws IOException always, as this is not supported
     */
    @Override
    protected byte[] sectionalChecksum(Checksum algo, long skip) throws IOException {
        throw new IOException(strings[10]);
    }

    /**
     * Calculates the checksum of a section of the file.
     * @param algo algorithm that should be used
     * @param skip number of bytes in the beginning of the file to exclude
     * @param length number of bytes to include from skip
     * @return computed checksum
     * @throws IOException always, as this is not supported
     */
    @Override
    protected byte[] sectionChecksum(Checksum algo, long skip, long length) throws IOException {
        throw new IOException(strings[12]);
    }

    /**
     * Updates the attributes of this file, keeping the old ones if they can't be fetched.
     */
    @Override
    protected void updateAttributes() {
        BasicFileAttributes attributes = fetchAttributes(path());
        if (attributes != Attributes.NULL) {
            this.attributes = attributes;
        }
    }

    /**
     * Creates a file from a given parent.
     * @param parentPath path of the parent
     * @param name name of the filesystem entry
     * @return a non null file instance
     */
    protected File childFile(String parentPath, String name) {
        String fullPath = PathUtils.resolve(parentPath, name);
        BasicFileAttributes attributes = fetchAttributes(!fullPath.isEmpty() ? fullPath : "");
        return new FtpFile2(this.client, this.openCount, parentPath, name, attributes, this.settings, this.machineListing, this.supportedChecksums, this.logger);
    }

    /**
     * Gets the file attributes
     * @param path path to fetch attributes from
     * @return a file attribute object or Attributes.NULL if such attributes
     * can't be fetched
     */
    protected BasicFileAttributes fetchAttributes(String path) {
        try {
            if (this.machineListing) {
                MachineListingEntry entry = client.listingForMachineProcessing(path);
                return attributesFromMachineEntry(entry);
            } else {
                // a path that can be entered is treated as a directory
                if (!canChangeDirectory(path)) {
                    return regularFileAttributes(this.client, path);
                }
                return directoryAttributes(this.client, path);
            }
        } catch (Exception e) {
            return Attributes.NULL;
        }

    }

    /**
     * Lists the entries of this directory.
     * @return a queue of files, each with its attributes
     */
    private Queue<File> listEntries() throws IOException {
        settings.apply(client);
        try (CommonLineReader reader = new CommonLineReader(machineListing ? client.listingForMachineProcessingDirectory(path()) : client.list(path()),
                4096)) {
            Queue<File> names = new LinkedList<>();
            String line;
            while ((line = reader.readLine(StandardCharsets.UTF_8)) != null) {
                if (machineListing) {
                    MachineListingEntry entry = MachineListingParser.parse(line);
                    if (!"".equals(entry.name) && !strings[6].equals(entry.name)) {
                        names.offer(fromMachineEntry(entry));
                    }
                    continue;
                }
                // ignore unrecognized objects
                try {
                    UnixListingEntry entry = UnixListingParser.parse(line);
                    if (!"".equals(entry.name) && !strings[13].equals(entry.name)) {
                        names.offer(fromLsEntry(entry));
                    }
                } catch (IOException e) {
                }
            }
            return names;
        }
    }

    /**
     * Creates a file from an ls -l like directory entry.
     * @param entry ls -l like entry
     * @return a new file
     */
    protected FtpFile2 fromLsEntry(UnixListingEntry entry) {
        String rel = PathUtils.concat(this.relPath, entry.name);
        File.Attributes attributes = attributesFromLsEntry(entry);
        return new FtpFile2(this.client, this.openCount, this.basePath, rel, attributes, this.settings, false, this.supportedChecksums, this.logger);
    }

    /**
     * Creates a file from an MLSD directory entry.
     * @param entry directory entry
     * @return a new file
     */
    protected FtpFile2 fromMachineEntry(MachineListingEntry entry) {
        String rel = PathUtils.concat(this.relPath, entry.name);
        File.Attributes attributes = attributesFromMachineEntry(entry);
        return new FtpFile2(this.client, this.openCount, this.basePath, rel, attributes, this.settings, true, this.supportedChecksums, this.logger);
    }

    /**
     * Creates a file attributes object from an MLSD entry
     * @param entry MLSD entry
     * @return attributes for this entry
     */
    protected Attributes attributesFromMachineEntry(MachineListingEntry entry) {
        File.Type type = strings[5].equals(entry.type) ? Type.DIRECTORY : Type.REGULAR;
        long modified = entry.modificationTime != null ? entry.modificationTime : 0;
        long size = entry.size != null ? entry.size : 0;
        return Attributes.attributesFor(type, modified, size);
    }

    /**
     * Creates a file attributes object from an ls -l entry.
     * @param entry ls entry
     * @return attributes for this entry
     *
     * ls -l doesn't specify whether a symbolic link points to a regular file or a directory
     */
    protected Attributes attributesFromLsEntry(UnixListingEntry entry) {
        File.Type t = UnixFileType.DIRECTORY.lsCode == entry.typeCode ? Type.DIRECTORY
                : (UnixFileType.SYMBOLIC_LINK.lsCode == entry.typeCode ? Type.SYMBOLIC_LINK : Type.REGULAR);
        return Attributes.attributesFor(t, entry.modificationTime, entry.size);
    }

    /**
     * Tests if a path can be changed into
     * @param path string path to test cwd to
     * @return <tt>true</tt> if can change directory, <tt>false</tt> otherwise
     */
    protected boolean canChangeDirectory(String path) throws IOException {
        String oldCwd = client.printWorkingDirectory();
        try {
            client.changeWorkingDirectory(path);
            client.changeWorkingDirectory(oldCwd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return CRC32 of the file as reported by the server
     */
    protected byte[] crcChecksum() throws FtpClient.OperationException {
        return HexStrings.toBytes(client.fileCrc(path()), "");
    }

    /**
     * @return MD5 of the file as reported by the server
     */
    protected byte[] md5Checksum() throws FtpClient.OperationException {
        return HexStrings.toBytes(client.fileMd5(path()), "");
    }

    /**
     * Logs a warning.
     * @param line message to log
     * @param t related exception, may be null
     */
    protected void logWarning(String line, Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, line, t);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001a';
        int index = -1;
        int key = 55;
        boolean lastPart = false;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            char[] chs = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chs[position] = (char) (chs[position] ^ (key ^ mask));
            } while (++position < chs.length);
            decoded[count++] = new String(chs).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0004';
            index = -1;
            key = 17;
        }
        strings = decoded;
    }

}
