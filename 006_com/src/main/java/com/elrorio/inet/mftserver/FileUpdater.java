package com.elrorio.inet.mftserver;

import com.elrorio.util.DirectoryCleaner;
import com.elrorio.util.DirectoryCopier;
import com.elrorio.util.FileRemover;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

class FileUpdater implements Updater {

    private final UpdateListener reporter;
    private final FileRemover fileRemover;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] table = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = 13;
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (
                        chars[index] ^
                        (key ^
                                (index % 7 == 0 ?
                                        107
                                        : index % 7 == 1 ?
                                        6
                                        : index % 7 == 2 ?
                                        79
                                        : index % 7 == 3 ?
                                        13
                                        : index % 7 == 4 ?
                                        96
                                        : index % 7 == 5 ?
                                        68
                                        : 94)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else if (!lastPart) {
                encoded = "";
                encodedLength = "".length();
                segmentLength = 24;
                position = -1;
                key = 79;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = table;
    }

    public FileUpdater(UpdateListener reporter, FileRemover fileRemover) {
        Parameters.assertNotNull(reporter);
        this.reporter = reporter;

        Parameters.assertNotNull(fileRemover);
        this.fileRemover = fileRemover;
    }

    public void start() {
        reporter.initialize(this);
    }

    @Override
    public void execute(UpdateListener reporter) {
        reporter.printUsage();
    }

    @Override
    public void performUpdate(UpdateListener reporter) {
        try {
            Path iSourcePath = Paths.get(this.reporter.getSourcePath());
            Path iTargetPath = Paths.get(this.reporter.getTargetPath());
            ServiceController controller = ServiceController.current();
            Path iBackupPath = iSourcePath.resolve(strings[6]).toAbsolutePath().normalize();
            stopService(controller, iSourcePath, iBackupPath);
            boolean isCopied = false;
            try {
                copyInstallation(iSourcePath, iTargetPath);
                isCopied = true;
                syncDirectory(iSourcePath);
                copyUpdateFiles(iSourcePath, iTargetPath);
                startService(controller, iSourcePath, iBackupPath);
                deleteQuietly(iSourcePath);
            } catch (Exception e) {
                reporter.printException(e);
                restoreFromBackup(iTargetPath, iSourcePath, isCopied);
                startService(controller, iSourcePath, iBackupPath);
                deleteQuietly(iSourcePath);
                abort(reporter);
            }
        } catch (Throwable t) {
            reporter.printException(t);
            abort(reporter);
        }
    }

    @Override
    public void abort(UpdateListener reporter) {
        System.exit(1);
    }

    private void stopService(ServiceController controller, Path iSourcePath, Path iBackupPath) throws Exception {
        reporter.printStopping();
        controller.stopService(this, iSourcePath, iBackupPath.toString());
        Time.seconds(5L).sleepSafe();
        reporter.printFooter();
    }

    private void startService(ServiceController controller, Path iSourcePath, Path iBackupPath) throws Exception {
        reporter.printStarting();
        controller.startService(this, iSourcePath, iBackupPath.toString());
        reporter.printFooter();
    }

    private void copyInstallation(Path iSourcePath, Path iTargetPath) throws Exception {
        reporter.printDeleteOld();
        if (Files.isDirectory(iTargetPath)) {
            FileUtil.delete(iTargetPath, true);
        }
        Files.createDirectories(iTargetPath);
        copyTree(iSourcePath, iTargetPath, true, iSourcePath.resolve(strings[3]));
        reporter.printFooter();
    }

    private void syncDirectory(Path iSourcePath) throws Exception {
        reporter.printSyncing();
        copyTree(Paths.get(""), iSourcePath, false);
        reporter.printFooter();
    }

    private void restoreFromBackup(Path targetInstallationPath, Path updatePath, boolean needsDeletion) throws Exception {
        reporter.printRestoring();
        if (needsDeletion) {
            deleteFiles(updatePath, updatePath.resolve(strings[4]), targetInstallationPath);
        }
        copyTree(targetInstallationPath, updatePath, false);
        reporter.printFooter();
    }

    private void copyTree(Path source, Path target, boolean replace, Path... exclusions) throws Exception {
        DirectoryCopier.copy(source, target, replace, reporter::printCopyMessage, exclusions);
    }

    private void deleteFiles(Path target, Path... exclusions) throws Exception {
        DirectoryCleaner.clean(target, exclusions);
    }

    private void copyUpdateFiles(Path iSourcePath, Path targetPath) throws Exception {
        reporter.printUpdating();
        copyFile(targetPath, strings[8], iSourcePath);
        copyFile(targetPath, strings[2], iSourcePath);
        copyFile(targetPath, strings[7], iSourcePath);
        copyMatchingFiles(targetPath, strings[1], iSourcePath);
        copyFile(targetPath, strings[0], iSourcePath);
        reporter.printFooter();
    }

    private void copyFile(Path iSourcePath, String filePath, Path targetPath) throws Exception {
        Path sourceFile = iSourcePath.resolve(filePath);
        int[] flags = StreamUtil.getFlags();
        Path targetFile = targetPath.resolve(filePath);
        reporter.printCopyMessage(sourceFile, targetFile);
        if (Files.isDirectory(sourceFile)) {
            FileUtil.copyDirectory(sourceFile.toFile(), targetFile.toFile());
            if (flags == null) {
                return;
            }
        }
        if (!Files.exists(sourceFile)) {
            return;
        }
        Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    private void copyMatchingFiles(Path iSourcePath, String regex, Path targetPath) throws Exception {
        int[] flags = StreamUtil.getFlags();
        if (!Files.exists(iSourcePath)) {
            return;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(iSourcePath)) {
            for (Path path : stream) {
                String fileName = path.getFileName().toString();
                if (flags != null) {
                    return;
                }
                if (fileName.matches(regex) && Files.isRegularFile(path)) {
                    Path targetFile = targetPath.resolve(fileName);
                    reporter.printCopyMessage(path, targetFile);
                    Files.copy(path, targetFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private void runCommand(Path iWorkPath, String... command) throws Exception {
        reporter.printArguments(command);

        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.directory(iWorkPath.toFile());
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

        Process process = processBuilder.start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new Exception(String.format(strings[5], Arrays.toString(command), exitCode));
        }

        reporter.printFooter();
    }

    private void deleteQuietly(Path path) {
        try {
            fileRemover.remove(path);
        } catch (Exception e) {
            reporter.printException(e);
        }
    }

    static void runProcess(FileUpdater updater, Path iWorkPath, String[] command) throws Exception {
        updater.runCommand(iWorkPath, command);
    }
}
