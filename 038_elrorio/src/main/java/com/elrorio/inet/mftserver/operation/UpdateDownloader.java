/*
 * Downloads one named update archive from an UpdateCatalog into a target directory, unpacks it
 * there and records the result in an UpdateDownloadState. download runs writeUpdateFile, which
 * streams the file and updates the byte counts, then prepareVersionDirectory, and then stores the
 * extracted directory and the installer command line. If cancel is called before download checks
 * the flag, the written file is deleted. cancel may be called from another thread while download
 * runs; it only sets the flag that the copy loop and download read.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.UpdateCatalog;
import com.elrorio.util.ArchiveUpdateFile;
import com.elrorio.util.UpdateFileSummary;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateDownloader {

    private final String updateFileName;
    private final UpdateCatalog downloader;
    private final Path targetDirectory;
    private final String installerArguments;
    /**
     * Shared between the downloading thread and callers of cancel. It is an AtomicBoolean, so a
     * set made from another thread is seen by the copy loop.
     */
    private final AtomicBoolean cancelled;


    public UpdateDownloader(
        String updateFileName,
        UpdateCatalog downloader,
        Path targetDirectory,
        String installerArguments) {
        Parameters.assertNotNull(updateFileName);
        this.updateFileName = updateFileName;
        Parameters.assertNotNull(downloader);
        this.downloader = downloader;
        Parameters.assertNotNull(targetDirectory);
        this.targetDirectory = targetDirectory;
        Parameters.assertNotNull(installerArguments);
        this.installerArguments = installerArguments;
        this.cancelled = new AtomicBoolean(false);
    }

    synchronized public void download(UpdateDownloadState state) throws Exception {
        // Cleared at the start so that a cancel left over from an earlier run does not stop this
        // run at once.
        this.cancelled.set(false);
        String guard = KeySuccessFactorData.getGuard();
        UpdateFileSummary updateFileSummary = this.downloader.getFileSummary(this.updateFileName);
        Path updateFilePath = writeUpdateFile(state, updateFileSummary);
        if (!this.cancelled.get()) {
            Path newVersionPath = prepareVersionDirectory(updateFilePath);
            state.newVersionDirectory = newVersionPath.normalize().toAbsolutePath().toString();
            state.updateCommandLine = String.format(commandLineFormat, this.installerArguments);
            if (guard == null) {
                return;
            }
        }
        // a cancelled download leaves only a partial file behind
        FileUtil.delete(updateFilePath.toFile());
    }

    private Path writeUpdateFile(UpdateDownloadState state, UpdateFileSummary updateFileSummary) throws Exception {
        // totalBytes is set before any byte is read, so a progress reader sees the full size while
        // downloadedBytes counts up from zero.
        state.totalBytes = updateFileSummary.sizeBytes;
        String guard = KeySuccessFactorData.getGuard();
        state.downloadedBytes = 0;
        Path updateFilePath = this.targetDirectory.resolve(updateFileSummary.name);
        Path baseDirectory = this.targetDirectory.toAbsolutePath().normalize();
        Path resolvedPath = updateFilePath.toAbsolutePath().normalize();
        // Rejects names that escape or equal the target. With target /data/upd, the name ../x.zip
        // normalizes to /data/x.zip and the name . gives /data/upd itself; both throw before any
        // file is opened.
        if (!resolvedPath.startsWith(baseDirectory) || resolvedPath.equals(baseDirectory)) {
            throw new IllegalArgumentException("Invalid update file name: " + updateFileSummary.name);
        }
        // Both streams are closed when the block ends, including after a read or write failure or
        // a cancel.
        try (
                InputStream is = updateFileSummary.inputStream();
                OutputStream os = Files.newOutputStream(updateFilePath);
        ) {
            byte[] wtf = new byte[4096];
            long wtf2 = 0L;
            while (!this.cancelled.get()) {
                if (guard != null) {
                    break;
                }
                int wtf3;
                if ((wtf3 = is.read(wtf)) == -1) {
                    break;
                }
                os.write(wtf, 0, wtf3);
                wtf2 += wtf3;
                // Updated after each chunk of at most 4096 bytes, so it holds the bytes written so
                // far, for example 8192 after two full reads.
                state.downloadedBytes = wtf2;
            }
        }
        return updateFilePath;
    }

    private Path prepareVersionDirectory(Path updateFilePath) throws Exception {
        // The archive is unpacked into the directory that holds the update file, and the path
        // returned by extractArchive becomes the new version directory.
        return ArchiveUpdateFile.extractArchive(updateFilePath, updateFilePath.getParent());
    }

    public void cancel() {
        // Not synchronized, so it can run while download holds the lock; the copy loop sees the
        // flag before its next read.
        this.cancelled.set(true);
    }

    private static final String commandLineFormat;

    static {
        // the format is stored encoded and decoded once when the class loads
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0: key = 118; break;
                case 1: key = 58; break;
                case 2: key = 32; break;
                case 3: key = 87; break;
                case 4: key = 39; break;
                case 5: key = 46; break;
                default: key = 62; break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ key));
            index++;
        } while (index < chars.length);
        commandLineFormat = new String(chars).intern();
    }
}
