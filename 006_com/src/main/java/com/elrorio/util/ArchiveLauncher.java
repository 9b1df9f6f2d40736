package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Utility class for running an executable contained in an archive.
 */
public class ArchiveLauncher {
    protected final Path archivePath;
    protected final String executableName;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = unpack("", 14, 34, strings, 0);
        unpack("", 4, 31, strings, count);
        STRINGS = strings;
    }

    /**
     * Unmasks a blob of length-prefixed chunks into {@code out} starting at {@code index}
     * and returns the index after the last chunk written.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int[] mask = {101, 44, 102, 80, 10, 69, 32};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    /**
     * Extracts the archive into the directory, picking the format by the file name.
     *
     * @return the first directory entry of the archive, or {@code null} if there is none
     */
    public static Path extractArchive(Path archive, Path directory) throws Exception {
        String lower = archive.getFileName().toString().toLowerCase();
        if (lower.endsWith(STRINGS[3]) || lower.endsWith(STRINGS[4])) {
            return ArchiveLauncher.extractTarGz(archive, directory);
        }
        if (lower.endsWith(STRINGS[1])) {
            return ArchiveLauncher.extractZip(archive, directory);
        }
        throw new Exception(String.format(STRINGS[2], lower));
    }

    public static Path extractTarGz(Path archive, Path directory) throws Exception {
        Path rootDirectory = null;
        try (InputStream fileIn = Files.newInputStream(archive);
             TarArchiveInputStream tarIn = new TarArchiveInputStream(new GzipCompressorInputStream(fileIn))) {

            TarArchiveEntry entry;
            while ((entry = (TarArchiveEntry) tarIn.getNextEntry()) != null) {

                if (entry.isDirectory()) {
                    Path dirPath = resolveEntry(directory, entry.getName());
                    // The first directory entry is taken as the root; an existing one is deleted first.
                    if (rootDirectory == null) {
                        rootDirectory = dirPath;
                        if (Files.isDirectory(rootDirectory)) {
                            FileUtils2.deleteDirectory(rootDirectory, true);
                        }
                    }
                    Files.createDirectories(dirPath);
                } else {
                    Path filePath = resolveEntry(directory, entry.getName());
                    Files.copy(tarIn, filePath, StandardCopyOption.REPLACE_EXISTING);
                    applyUnixMode(entry.getMode(), filePath);
                }
            }
        }
        return rootDirectory;
    }

    public static Path extractZip(Path archive, Path directory) throws Exception {
        Path rootDirectory = null;
        try (ZipFile zipFile = new ZipFile(archive.toFile())) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    Path dirPath = resolveEntry(directory, entry.getName());
                    // The first directory entry is taken as the root; an existing one is deleted first.
                    if (rootDirectory == null) {
                        rootDirectory = dirPath;
                        if (Files.isDirectory(rootDirectory)) {
                            FileUtils2.deleteDirectory(rootDirectory, true);
                        }
                    }
                    Files.createDirectories(dirPath);
                } else {
                    Path filePath = resolveEntry(directory, entry.getName());
                    try (InputStream inputStream = zipFile.getInputStream(entry)) {
                        Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
                    }
                    applyUnixMode(entry.getUnixMode(), filePath);
                }
            }
        }
        return rootDirectory;
    }

    /**
     * Resolves an archive entry name against the directory, requiring the result
     * to stay inside that directory.
     */
    private static Path resolveEntry(Path directory, String name) throws Exception {
        Path base = directory.toAbsolutePath().normalize();
        if (!base.resolve(name).normalize().startsWith(base)) {
            throw new Exception("Archive entry is outside the target directory: " + name);
        }
        return directory.resolve(name);
    }

    /**
     * Sets executable and writable flags on a file based on a Unix mode.
     *
     * @param unixMode The Unix permission mode as an integer.
     * @param file     The file to modify permissions for.
     */
    protected static void applyUnixMode(int unixMode, Path file) {
        PosixFilePermissions permissions = PermissionMapper.parse(unixMode);

        if (permissions.executable())
            file.toFile().setExecutable(true, false);
        if (permissions.writable())
            file.toFile().setWritable(true, false);
    }

    /**
     * Constructs a new {@code ArchiveLauncher}.
     *
     * @param archivePath    the path to the archive
     * @param executableName the name of the executable to run
     */
    public ArchiveLauncher(Path archivePath, String executableName) {
        Parameters.assertNotNull(archivePath);
        this.archivePath = archivePath;
        Parameters.assertNotNull(executableName);
        this.executableName = executableName;
    }

    /**
     * Runs the executable with the given arguments.
     *
     * @param command the arguments passed to the executable
     * @throws Exception if extracting or starting fails
     */
    protected void runCommand(String... command) throws Exception {
        List<String> commandWithArgs = CommandBuilder.toList(command);
        runProcess(commandWithArgs);
    }

    /**
     * Extracts the archive next to itself and starts the executable from it,
     * redirecting its output and error streams to files in the archive's directory.
     */
    protected void runProcess(List<String> command) throws Exception {
        Path launcherPath = ArchiveLauncher.extractArchive(archivePath, archivePath.getParent())
                .resolve(executableName).toAbsolutePath().normalize();
        List<String> commandWithLauncherPath = CommandBuilder.toList(new String[]{launcherPath.toString()});
        commandWithLauncherPath.addAll(command);

        ProcessBuilder pb = new ProcessBuilder(commandWithLauncherPath);
        pb.redirectOutput(archivePath.getParent().resolve(STRINGS[0]).toFile());
        pb.redirectError(archivePath.getParent().resolve(STRINGS[5]).toFile());

        pb.start();
    }
}
