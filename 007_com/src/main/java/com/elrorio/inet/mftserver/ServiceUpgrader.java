package com.elrorio.inet.mftserver;

import com.elrorio.util.CopyTreeVisitor;
import com.elrorio.util.FileUtil;
import com.elrorio.util.OutputFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TreeDeleter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

class ServiceUpgrader implements ArgumentListener {

    private final ConsoleReporter controller;
    private final OutputFile deleter;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            int key = 94;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 47;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyCopy = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int xorKey = keyCopy;
                        char ch = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 61;
                                break;
                            case 1:
                                salt = 32;
                                break;
                            case 2:
                                salt = 122;
                                break;
                            case 3:
                                salt = 58;
                                break;
                            case 4:
                                salt = 83;
                                break;
                            case 5:
                                salt = 90;
                                break;
                            default:
                                salt = 95;
                                break;
                        }
                        targetChars[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        keyCopy = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public ServiceUpgrader(ConsoleReporter controller, OutputFile deleter) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
        Parameters.assertNotNull(deleter);
        this.deleter = deleter;
    }

    public void dispatch() {
        controller.process(this);
    }

    @Override
    public void accept(ConsoleReporter controller) {
        controller.printUsage();
    }

    /**
     * Stops the service, backs up and refreshes the install directory and starts
     * the service again. On failure the backup is restored and the process exits.
     */
    @Override
    public void execute(ConsoleReporter controller) {
        try {
            Path installDir = Paths.get(this.controller.installDirectory());
            Path backupDir = Paths.get(this.controller.backupDirectory());
            ServiceHandle handle = ServiceHandle.current();
            Path uninstallPath = installDir.resolve(strings[7]).toAbsolutePath().normalize();
            stopService(handle, installDir, uninstallPath);
            boolean serviceFilesCopied = false;
            try {
                backup(installDir, backupDir);

                serviceFilesCopied = true;
                cleanUp(installDir);


                copyFiles(installDir, backupDir);
                startService(handle, installDir, uninstallPath);
                deleteQuietly(installDir);

            } catch (Exception ex) {
                controller.reportError(ex);
                restore(backupDir, installDir, serviceFilesCopied);
                startService(handle, installDir, uninstallPath);
                deleteQuietly(installDir);
                fail(controller);
            }
        } catch (Throwable ex) {
            controller.reportError(ex);
            fail(controller);
        }
    }

    /**
     * Exits the process with status 1.
     */
    @Override
    public void fail(ConsoleReporter controller) {
        System.exit(1);
    }

    private void stopService(ServiceHandle handle, Path serviceRoot, Path uninstallPath) throws Exception {
        controller.reportStoppingService();
        handle.stopService(this, serviceRoot, uninstallPath.toString());
        Time.seconds(5L).sleepSafe();
        controller.reportDone();
    }

    private void startService(ServiceHandle handle, Path serviceRoot, Path uninstallPath) throws Exception {
        controller.reportStartingService();
        handle.startService(this, serviceRoot, uninstallPath.toString());
        controller.reportDone();
    }

    private void backup(Path src, Path dst) throws Exception {
        controller.reportBackingUp();
        if (Files.isDirectory(dst)) {
            FileUtil.delete(dst, true);
        }
        Files.createDirectories(dst);
        copyTree(src, dst, true, src.resolve(strings[5]));
        controller.reportDone();
    }

    private void cleanUp(Path src) throws Exception {
        controller.reportCleaningUp();
        copyTree(Paths.get(""), src, false, new Path[0]);
        controller.reportDone();
    }

    private void restore(Path src, Path dst, boolean serviceFilesBackedUp) throws Exception {
        controller.reportRestoring();
        if (serviceFilesBackedUp) deleteTree(dst, dst.resolve(strings[0]), src);
        copyTree(src, dst, false, new Path[0]);
        controller.reportDone();
    }

    private void copyTree(Path src, Path dst, boolean move, Path... exclude) throws Exception {
        CopyTreeVisitor.copy(src, dst, move, controller::reportCopy, exclude);
    }

    private void deleteTree(Path path, Path... excludePath) throws Exception {
       TreeDeleter.delete(path, excludePath);
    }

    private void copyFiles(Path installPath, Path backupDir) throws Exception {
        controller.reportCopyingFiles();
        copyEntry(backupDir, strings[2], installPath);
        copyEntry(backupDir, strings[3], installPath);
        copyEntry(backupDir, strings[1], installPath);
        copyEntry(backupDir, strings[6], installPath);
        controller.reportDone();
    }

    private void copyEntry(Path backupDir, String entry, Path installPath) throws Exception {
        Path entryPath = backupDir.resolve(entry);
        Path installEntryPath = installPath.resolve(entry);
        controller.reportCopy(entryPath, installEntryPath);
        if (Files.isDirectory(entryPath)) {
            FileUtil.copyDirectory(entryPath.toFile(), installEntryPath.toFile());
        } else if (Files.exists(entryPath)) {
            Files.copy(entryPath, installEntryPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private void runCommand(Path dir, String... command) throws Exception {
        controller.reportCommand(command);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(dir.toFile());
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        int exit = process.waitFor();
        if (exit != 0) {
            throw new Exception(String.format(strings[4], Arrays.toString(command), Integer.valueOf(exit)));
        }
        controller.reportDone();
    }

    private void deleteQuietly(Path installDir) {
        try {
            deleter.moveTo(installDir);
        } catch (Exception ex) {
            controller.reportError(ex);
        }
    }

    // Lets the service handle run a command through the given upgrader.
    static void runCommandFor(ServiceUpgrader upgrader, Path dir, String[] command) throws Exception {
        upgrader.runCommand(dir, command);
    }
}
