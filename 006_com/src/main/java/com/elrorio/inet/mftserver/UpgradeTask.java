package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.DirectoryCleaner;
import com.elrorio.util.DirectoryCopier;
import com.elrorio.util.FileRemover;
import com.elrorio.util.FileUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

class UpgradeTask implements ConfigListener {

    private static final String[] STRINGS;

    private final ConsoleView context;

    private final FileRemover fileRemover;

    // Builds the string table from two encoded blocks.
    static {
        String[] strings = new String[49];
        int count = decodeAll(strings, 0, "", 69);
        decodeAll(strings, count, "", 56);
        STRINGS = strings;
    }

    public UpgradeTask(ConsoleView context, FileRemover fileRemover) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(fileRemover);
        this.fileRemover = fileRemover;
    }

    public void start() {
        context.run(this);
    }

    @Override
    public void prepare(ConsoleView console) {
        console.promptSettings();
    }

    @Override
    public void execute(ConsoleView console) {
        try {
            Path rootPath = Paths.get(context.getInstallationDirectory()).toAbsolutePath().normalize();
            Path backupPath = Paths.get(context.getBackupDirectory()).toAbsolutePath().normalize();
            ServiceController serviceController = ServiceController.current();
            Path mftDirectory = rootPath.resolve(STRINGS[41]).toAbsolutePath().normalize();
            Path configPath = rootPath.resolve(STRINGS[9]).toAbsolutePath().normalize();
            stopServiceWithDelay(serviceController, rootPath, mftDirectory);
            applyDatabaseScripts(rootPath, configPath);
            boolean backupCreated = false;
            try {
                backupDirectory(rootPath, backupPath);
                backupCreated = true;
                cleanDirectory(rootPath);
                copyProgramFiles(rootPath, backupPath);
                replaceInstaller(rootPath, backupPath);
                runUpdater(rootPath, configPath);
                applyPatchFiles(rootPath, configPath);
                startServiceAfterUpdate(serviceController, rootPath, mftDirectory);
                deleteRecursively(rootPath);
            } catch (Exception e) {
                console.printError(e);
                restoreFromBackup(backupPath, rootPath, backupCreated);
                restoreDatabase(rootPath, configPath);
                startServiceAfterUpdate(serviceController, rootPath, mftDirectory);
                deleteRecursively(rootPath);
                abort(console);
            }
        } catch (Throwable e) {
            console.printError(e);
            abort(console);
        }
    }

    @Override
    public void abort(ConsoleView console) {
        System.exit(1);
    }

    private void stopServiceWithDelay(ServiceController serviceController, Path rootPath, Path mftDirectory) throws Exception {
        context.printStoppingService();
        serviceController.stopService(this, rootPath, mftDirectory.toString());
        Time.seconds(5L).sleepSafe();
        context.printDone();
    }

    private void startServiceAfterUpdate(ServiceController serviceController, Path rootPath, Path mftDirectory) throws Exception {
        context.printStartingService();
        serviceController.startService(this, rootPath, mftDirectory.toString());
        context.printDone();
    }

    private void applyDatabaseScripts(Path rootPath, Path configPath) throws Exception {
        if (context.getDatabaseUrl() != null) {
            context.printBackingUpDatabase();
            runProcess(rootPath,
                    configPath.toString(),
                    STRINGS[7],
                    STRINGS[38],
                    context.getDatabaseUrl(),
                    STRINGS[46],
                    context.getDatabaseUsername(),
                    STRINGS[17],
                    context.getDatabasePassword());
        }
    }

    private void replaceInstaller(Path rootPath, Path patchPath) throws Exception {
        if (isSchemaMigrationNeeded(rootPath, patchPath)) {
            Path scriptsPath = rootPath.resolve(STRINGS[13]);
            Optional<Path> currentFile = findVersionedFile(scriptsPath, 2);
            if (currentFile.isPresent()) {
                Files.deleteIfExists(currentFile.get());
                Optional<Path> replacement = findVersionedFile(scriptsPath.resolve(STRINGS[36]), 1);
                if (replacement.isPresent()) {
                    Files.copy(replacement.get(), scriptsPath.resolve(replacement.get().getFileName().toString()));
                }
            }
        }
    }

    private boolean isSchemaMigrationNeeded(Path rootPath, Path patchPath) throws Exception {
        Optional<Path> currentScript = findVersionedFile(patchPath.resolve(STRINGS[48]), 1);
        if (!currentScript.isPresent()) return false;

        String dbUrl = new ApplicationFactory(rootPath).databaseConfigurationReader(rootPath.resolve(STRINGS[11]).toString())
                .getConfiguration().getUrl();
        return JdbcUtils.acceptsUrl(dbUrl);
    }

    private Optional<Path> findVersionedFile(Path root, int extensionVersion) throws Exception {
        try (Stream<Path> files = Files.find(root, 1, (path, attributes) -> matchesVersion(extensionVersion, path, attributes))) {
            return files.findFirst();
        }
    }

    private void runUpdater(Path rootPath, Path configPath) throws Exception {
        context.printRunningUpdater();
        runProcess(rootPath,
                configPath.toString(),
                STRINGS[22],
                STRINGS[25],
                context.getUpdateParameter());
    }

    private void applyPatchFiles(Path rootPath, Path configPath) throws Exception {
        context.printApplyingPatches();
        runProcess(rootPath, configPath.toString(), STRINGS[20]);
    }

    private void restoreDatabase(Path rootPath, Path configPath) throws Exception {
        if (context.getDatabaseUrl() != null) {
            context.printRestoringDatabase();
            Path tempWasmConfigPath = rootPath.resolve(STRINGS[10]);
            try {
                runProcess(rootPath, configPath.toString(),
                        STRINGS[39], STRINGS[47], tempWasmConfigPath.toString(),
                        STRINGS[30], context.getDatabaseUrl(),
                        STRINGS[40], context.getDatabaseUsername(),
                        STRINGS[1], context.getDatabasePassword());
                DatabaseConfiguration databaseConfiguration = new ApplicationFactory(rootPath)
                        .databaseConfigurationReader(STRINGS[28]).getConfiguration();
                runProcess(rootPath, configPath.toString(),
                        STRINGS[0], STRINGS[34], tempWasmConfigPath.toString(),
                        STRINGS[4], databaseConfiguration.getUrl(),
                        STRINGS[43], databaseConfiguration.getUsername(),
                        STRINGS[31], databaseConfiguration.getPassword());
            } finally {
                Files.deleteIfExists(tempWasmConfigPath);
            }
        }
    }

    private void backupDirectory(Path rootPath, Path backupPath) throws Exception {
        context.printCreatingBackup();
        if (Files.isDirectory(backupPath)) {
            FileUtils.delete(backupPath, true);
        }
        Files.createDirectories(backupPath);
        copyTree(rootPath, backupPath, true, rootPath.resolve(STRINGS[24]));
        context.printDone();
    }

    private void cleanDirectory(Path rootPath) throws Exception {
        context.printInstallingFiles();
        copyTree(Paths.get(""), rootPath, false);
        context.printDone();
    }

    private void restoreFromBackup(Path backupPath, Path rootPath, boolean backupCreated) throws Exception {
        context.printRestoringBackup();
        if (backupCreated) {
            deleteTree(rootPath, rootPath.resolve(STRINGS[15]), backupPath);
        }
        copyTree(backupPath, rootPath, false);
        context.printDone();
    }

    private void copyTree(Path source, Path target, boolean includeHiddenFiles, Path... skipped) throws Exception {
        DirectoryCopier.copy(source, target, includeHiddenFiles, context::printCopying, skipped);
    }

    private void deleteTree(Path root, Path... skipped) throws Exception {
        DirectoryCleaner.clean(root, skipped);
    }

    private void copyProgramFiles(Path rootPath, Path backupPath) throws Exception {
        context.printCopyingProgramFiles();
        copyEntry(backupPath, STRINGS[5], rootPath);
        rewriteConfigFile(rootPath.resolve(STRINGS[12]).resolve(STRINGS[3]));
        copyEntry(backupPath, STRINGS[44], rootPath);
        copyEntry(backupPath, STRINGS[23], rootPath);
        copyEntry(backupPath, STRINGS[45], rootPath);
        copyEntry(backupPath, STRINGS[11], rootPath);
        copyEntry(backupPath, STRINGS[6], rootPath);
        copyEntry(backupPath, STRINGS[35], rootPath);
        copyEntry(backupPath, STRINGS[37], rootPath);
        copyEntry(backupPath, STRINGS[2], rootPath);
        copyEntry(backupPath, STRINGS[14], rootPath);
        copyEntry(backupPath, STRINGS[42], rootPath);
        copyEntry(backupPath, STRINGS[8], rootPath);
        copyEntry(backupPath, STRINGS[27], rootPath);
        copyEntry(backupPath, STRINGS[18], rootPath);
        copyEntry(backupPath, STRINGS[19], rootPath);
        copyMatchingFiles(backupPath, STRINGS[32], rootPath);
        copyEntry(backupPath, STRINGS[16], rootPath);
        context.printDone();
    }

    private void copyEntry(Path source, String name, Path target) throws Exception {
        Path sourcePath = source.resolve(name);
        Path targetPath = target.resolve(name);
        context.printCopying(sourcePath, targetPath);
        if (Files.isDirectory(sourcePath)) {
            FileUtils.copyDirectory(sourcePath.toFile(), targetPath.toFile());
        } else if (Files.exists(sourcePath)) {
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private void copyMatchingFiles(Path source, String regex, Path target) throws Exception {
        if (!Files.exists(source)) {
            return;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(source)) {
            for (Path sourcePath : stream) {
                String name = sourcePath.getFileName().toString();
                if (!name.matches(regex) || !Files.isRegularFile(sourcePath)) {
                    continue;
                }
                Path targetPath = target.resolve(name);
                context.printCopying(sourcePath, targetPath);
                Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    private void rewriteConfigFile(Path configFile) {
        if (!Files.exists(configFile)) {
            return;
        }
        try {
            IoUtils.writeText(IoUtils.readText(configFile.toFile(), StandardCharsets.UTF_8)
                            .replace(context.getUpdateParameter(), STRINGS[33]),
                    configFile.toFile(),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            context.printError(e);
        }
    }

    private void runProcess(Path rootPath, String... command) throws Exception {
        context.printCommand(command);
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.directory(rootPath.toFile());
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

        Process process = processBuilder.start();

        int exitStatus = process.waitFor();
        if (exitStatus != 0) {
            throw new Exception(String.format(STRINGS[29], Arrays.toString(command), exitStatus));
        }
        context.printDone();
    }

    private void deleteRecursively(Path rootPath) {
        try {
            fileRemover.remove(rootPath);
        } catch (Exception e) {
            context.printError(e);
        }
    }

    private static boolean matchesVersion(int extensionVersion, Path path, BasicFileAttributes attributes) {
        String name = path.getFileName().toString();
        return name.matches(new StringBuilder().append(STRINGS[21]).append(extensionVersion).append(STRINGS[26]).toString());
    }

    static void runCommand(UpgradeTask task, Path rootPath, String[] command) throws Exception {
        task.runProcess(rootPath, command);
    }

    // Each block holds segments, the first five chars long, each later one prefixed by its length.
    private static int decodeAll(String[] target, int count, String block, int key) {
        int index = -1;
        int length = 5;
        while (true) {
            index++;
            target[count++] = decode(block.substring(index, index + length), key);
            index += length;
            if (index >= block.length()) {
                return count;
            }
            length = block.charAt(index);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
