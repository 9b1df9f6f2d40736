package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Cleaner;
import com.elrorio.util.CopyTreeVisitor;
import com.elrorio.util.DeleteTreeVisitor;
import com.elrorio.util.FileUtils;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

class ServerUpgradeTask implements CliListener {

    private final CliView context;
    private final Cleaner cleaner;
    private static final String[] stringTable;

    static {
        // Decode the packed string table
        String[] table = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0015';
        int offset = -1;
        int key = 71;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0015';
            offset = -1;
            key = 3;
            lastPart = true;
        }
        stringTable = table;
    }

    public ServerUpgradeTask(CliView context, Cleaner cleaner) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(cleaner);
        this.cleaner = cleaner;
    }

    public void execute() {
        context.start(this);
    }

    @Override
    public void onStart(CliView context) {
        context.begin();
    }

    @Override
    public void onSuccess(CliView context) {
        try {
            Path installDir = Paths.get(this.context.getInstallDirectory()).toAbsolutePath().normalize();
            Path upgradeDir = Paths.get(this.context.getBackupDirectory()).toAbsolutePath().normalize();

            ServiceController2 controller = ServiceController2.current();
            Path binDir = installDir.resolve(stringTable[23]).toAbsolutePath().normalize();
            Path jreDir = installDir.resolve(stringTable[24]).toAbsolutePath().normalize();

            stopServer(controller, installDir, binDir);
            importDatabase(installDir, jreDir);

            boolean isDirCreated = false;
            try {
                stageUpgrade(installDir, upgradeDir);
                isDirCreated = true;

                copyDirectory(installDir);
                replaceConfigFiles(installDir, upgradeDir);
                replaceLauncher(installDir, upgradeDir);

                migrateDatabase(installDir, jreDir);
                runDatabaseScript(installDir, jreDir);

                startServer(controller, installDir, binDir);
                cleanUpDirectory(installDir);
            } catch (Exception e) {
                context.printError(e);
                copyDirectoryReplacing(upgradeDir, installDir, isDirCreated);
                configureDatabase(installDir, jreDir);
                startServer(controller, installDir, binDir);
                cleanUpDirectory(installDir);
                onFailure(context);
            }
        } catch (Throwable t) {
            context.printError(t);
            onFailure(context);
        }
    }

    @Override
    public void onFailure(CliView context) {
        System.exit(1);
    }

    private void stopServer(ServiceController2 controller, Path installDir, Path binDir) throws Exception {
        context.printStoppingService();
        controller.stopService(this, installDir, binDir.toString());
        Time.seconds(5L).sleepSafe();
        context.printDone();
    }

    private void startServer(ServiceController2 controller, Path installDir, Path binDir) throws Exception {
        context.printStartingService();
        controller.startService(this, installDir, binDir.toString());
        context.printDone();
    }

    private void importDatabase(Path workDir, Path jreDir) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.printImportingDatabase();
        runCommand(workDir, jreDir.toString(), stringTable[27], stringTable[15], context.getDatabaseUrl(),
                stringTable[12], context.getDatabaseUsername(), stringTable[0], context.getDatabasePassword());
    }

    private void replaceLauncher(Path workDir, Path updateDir) throws Exception {
        if (!isDatabaseUpdateNeeded(workDir, updateDir)) {
            return;
        }

        Path pattern = workDir.resolve(stringTable[22]);
        Optional<Path> existingLauncher = findMatchingFile(pattern, 2);

        if (existingLauncher.isPresent()) {
            Files.deleteIfExists(existingLauncher.get());

            Optional<Path> newLauncher = findMatchingFile(pattern.resolve(stringTable[31]), 1);
            if (newLauncher.isPresent()) {
                Files.copy(newLauncher.get(), pattern.resolve(newLauncher.get().getFileName().toString()));
            }
        }
    }

    private boolean isDatabaseUpdateNeeded(Path workDir, Path updateDir) throws Exception {
        Optional<Path> newLicense = findMatchingFile(updateDir.resolve(stringTable[8]), 1);

        if (!newLicense.isPresent()) {
            return false;
        }

        ApplicationFactory factory = new ApplicationFactory(workDir);
        String databaseUrl = factory.databaseConfigurationReader(workDir.resolve(stringTable[13]).toString())
                .getConfiguration().getUrl();
        return JdbcUtils.isEmbeddedUrl(databaseUrl);
    }

    private Optional<Path> findMatchingFile(Path dir, int count) throws Exception {
        try (Stream<Path> files = Files.find(dir, 1, (path, attrs) -> matchesIndexedName(count, path, attrs))) {
            return files.findFirst();
        }
    }

    private void migrateDatabase(Path installDir, Path jreDir) throws Exception {
        context.printMigratingDatabase();
        runCommand(installDir, jreDir.toString(), stringTable[10], stringTable[4], context.getReplacedValue());
    }

    private void runDatabaseScript(Path workDir, Path jreDir) throws Exception {
        context.printRunningDatabaseScript();
        runCommand(workDir, jreDir.toString(), stringTable[35]);
    }

    private void configureDatabase(Path workDir, Path jreDir) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.printConfiguringDatabase();
        Path exceptionFile = workDir.resolve(stringTable[1]);
        try {
            runCommand(workDir, jreDir.toString(), stringTable[29], stringTable[34], exceptionFile.toString(),
                    stringTable[44], context.getDatabaseUrl(), stringTable[42], context.getDatabaseUsername(),
                    stringTable[30], context.getDatabasePassword());

            ApplicationFactory factory = new ApplicationFactory(workDir);
            DatabaseConfiguration databaseConfiguration = factory.databaseConfigurationReader(stringTable[20])
                    .getConfiguration();

            runCommand(workDir, jreDir.toString(), stringTable[45], stringTable[41],
                    exceptionFile.toString(),
                    stringTable[6],
                    databaseConfiguration.getUrl(), stringTable[43], databaseConfiguration.getUsername(),
                    stringTable[39], databaseConfiguration.getPassword());
        } finally {
            Files.deleteIfExists(exceptionFile);
        }
    }

    private void stageUpgrade(Path installDir, Path upgradeDir) throws Exception {
        context.printStagingUpgrade();

        if (Files.isDirectory(upgradeDir)) {
            FileUtils.deleteDirectory(upgradeDir, true);
        }

        Files.createDirectories(upgradeDir);
        copyFiltered(installDir, upgradeDir, true, installDir.resolve(stringTable[2]));
        context.printDone();
    }

    private void copyDirectory(Path dir) throws Exception {
        context.printCopyingFiles();
        copyFiltered(Paths.get(""), dir, false);
        context.printDone();
    }

    private void copyDirectoryReplacing(Path src, Path dest, boolean destCreated) throws Exception {
        context.printRestoringFiles();

        if (destCreated) {
            deletePaths(dest, dest.resolve(stringTable[46]), src);
        }
        copyFiltered(src, dest, false);
        context.printDone();
    }

    private void copyFiltered(Path src, Path dest, boolean includeSrc, Path... exclusions) throws Exception {
        CopyTreeVisitor.copyTree(src, dest, includeSrc, context::printCopy, exclusions);
    }

    private void deletePaths(Path dir, Path... exceptions) throws Exception {
        DeleteTreeVisitor.deleteTree(dir, exceptions);
    }

    private void replaceConfigFiles(Path dir, Path upgradeDir) throws Exception {
        context.printReplacingConfigFiles();
        copyEntry(upgradeDir, stringTable[33], dir);
        replaceTextInFile(dir.resolve(stringTable[36]).resolve(stringTable[17]));
        copyEntry(upgradeDir, stringTable[18], dir);
        copyEntry(upgradeDir, stringTable[38], dir);
        copyEntry(upgradeDir, stringTable[14], dir);
        copyEntry(upgradeDir, stringTable[20], dir);
        copyEntry(upgradeDir, stringTable[5], dir);
        copyEntry(upgradeDir, stringTable[19], dir);
        copyEntry(upgradeDir, stringTable[48], dir);
        copyEntry(upgradeDir, stringTable[47], dir);
        copyEntry(upgradeDir, stringTable[3], dir);
        copyEntry(upgradeDir, stringTable[9], dir);
        copyEntry(upgradeDir, stringTable[37], dir);
        copyEntry(upgradeDir, stringTable[21], dir);
        copyEntry(upgradeDir, stringTable[11], dir);
        copyEntry(upgradeDir, stringTable[28], dir);
        copyMatchingFiles(upgradeDir, stringTable[26], dir);
        copyEntry(upgradeDir, stringTable[40], dir);
        context.printDone();
    }

    private void copyEntry(Path src, String name, Path dest) throws Exception {
        Path source = src.resolve(name);
        Path target = dest.resolve(name);

        context.printCopy(source, target);

        if (Files.isDirectory(source)) {
            FileUtils.copyDirectory(source.toFile(), target.toFile());
        } else if (Files.exists(source)) {
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private void copyMatchingFiles(Path patchDir, String regex, Path workDir) throws Exception {
        if (!Files.exists(patchDir)) {
            return;
        }
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(patchDir)) {
            for (Path path : paths) {
                String fileName = path.getFileName().toString();
                if (fileName.matches(regex) && Files.isRegularFile(path)) {
                    Path target = workDir.resolve(fileName);
                    context.printCopy(patchDir, target);
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private void replaceTextInFile(Path file) {
        if (!Files.exists(file)) {
            return;
        }
        try {
            String text = StreamUtils.readString(file.toFile(), StandardCharsets.UTF_8);
            StreamUtils.writeFile(text.replace(context.getReplacedValue(), stringTable[16]), file.toFile(),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            context.printError(e);
        }
    }

    private void runCommand(Path workDir, String... command) throws Exception {
        context.printCommand(command);

        ProcessBuilder processBuilder = new ProcessBuilder(CharTranslator.translate(command));
        processBuilder.directory(workDir.toFile());
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

        int returnCode = processBuilder.start().waitFor();
        if (returnCode != 0) {
            throw new Exception(String.format(stringTable[25], Arrays.toString(command), returnCode));
        }
        context.printDone();
    }

    private void cleanUpDirectory(Path dir) {
        try {
            cleaner.clean(dir);
        } catch (Exception e) {
            context.printError(e);
        }
    }

    private static boolean matchesIndexedName(int index, Path path, BasicFileAttributes attrs) {
        String fileName = path.getFileName().toString();
        return fileName.matches(stringTable[32] + index + stringTable[7]);
    }

    static void runCommandOn(ServerUpgradeTask task, Path workDir, String[] command) throws Exception {
        task.runCommand(workDir, command);
    }
}
