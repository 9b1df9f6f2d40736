package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.DirectoryCleaner;
import com.elrorio.util.DirectoryCopier;
import com.elrorio.util.FileRemover;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

class BackupRestoreTask implements ParseListener {

    private final CommandLineView listener;
    private final FileRemover fileRemover;
    private static final String[] strings;

    // Decodes the packed string table in two segments, each with its own key.
    static {
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int index = -1;
        int key = 4;
        boolean secondSegment = false;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            index = -1;
            key = 105;
        }
        strings = decoded;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public BackupRestoreTask(CommandLineView listener, FileRemover fileRemover) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(fileRemover);
        this.fileRemover = fileRemover;
    }

    public void run() {
        listener.start(this);
    }

    @Override
    public void execute(CommandLineView w) {
        w.proceed();
    }

    @Override
    public void upgrade(CommandLineView w) {
        try {
            Path currentLocation = Paths.get(listener.currentLocation()).toAbsolutePath().normalize();
            Path backupLocation = Paths.get(listener.backupLocation()).toAbsolutePath().normalize();
            ServiceController service = ServiceController.current();
            Path backupToPreserve = currentLocation.resolve(strings[29]).toAbsolutePath().normalize();
            Path dumpToPreserve = currentLocation.resolve(strings[8]).toAbsolutePath().normalize();
            stopAndWait(service, currentLocation, backupToPreserve);
            exportDatabase(currentLocation, dumpToPreserve);

            boolean shouldRollbackDatabase = false;
            try {
                prepareBackupDir(currentLocation, backupLocation);

                shouldRollbackDatabase = true;
                copyFrom(currentLocation);

                copyConfigFiles(currentLocation, backupLocation);
                replaceLatestFile(currentLocation, backupLocation);
                migrateDatabase(currentLocation, dumpToPreserve);
                copyEntry(currentLocation, dumpToPreserve);
                startService(service, currentLocation, backupToPreserve);
                deleteRecursively(currentLocation);
            } catch (Exception e) {
                w.onError(e);
                restoreFiles(backupLocation, currentLocation, shouldRollbackDatabase);
                writeDatabaseConfig(currentLocation, dumpToPreserve);
                startService(service, currentLocation, backupToPreserve);
                deleteRecursively(currentLocation);
                abort(w);
            }
        } catch (Throwable e) {
            w.onError(e);
            abort(w);
        }
    }

    @Override
    public void abort(CommandLineView w) {
        System.exit(1);
    }

    private void stopAndWait(ServiceController service, Path currentLocation, Path backupToPreserve) throws Exception {
        listener.onStoppingService();
        service.stopService(this, currentLocation, backupToPreserve.toString());
        Time.seconds(5).sleepSafe();
        listener.onDone();
    }

    private void startService(ServiceController service, Path currentLocation, Path backupToPreserve) throws Exception {
        listener.onStartingService();
        service.startService(this, currentLocation, backupToPreserve.toString());
        listener.onDone();
    }

    private void exportDatabase(Path currentLocation, Path dumpToPreserve) throws Exception {
        if (null == listener.databaseUrl()) {
            return;
        }
        listener.onExportingDatabase();
        runProcess(currentLocation,
                dumpToPreserve.toString(),
                strings[40],
                strings[5],
                listener.databaseUrl(),
                strings[1],
                listener.databaseUsername(),
                strings[47],
                listener.databasePassword());
    }

    private void replaceLatestFile(Path currentLocation, Path backupLocation) throws Exception {
        if (!hasDatabaseConfig(currentLocation, backupLocation)) {
            return;
        }
        Path backupDir = currentLocation.resolve(strings[28]);

        Optional<Path> oldDatabase = findFirstMatching(backupDir, 2);
        if (oldDatabase.isPresent()) {
            Files.deleteIfExists(oldDatabase.get());
            Optional<Path> fileToMigrate = findFirstMatching(backupDir.resolve(strings[11]), 1);
            if (fileToMigrate.isPresent()) {
                Files.copy(fileToMigrate.get(), backupDir.resolve(fileToMigrate.get().getFileName().toString()));
            }
        }

    }

    private boolean hasDatabaseConfig(Path currentLocation, Path backupLocation) throws Exception {
        if (!findFirstMatching(backupLocation.resolve(strings[12]), 1).isPresent()) {
            return false;
        }
        ApplicationFactory applicationFactory = new ApplicationFactory(currentLocation);
        DatabaseConfiguration databaseConfiguration = applicationFactory.databaseConfigurationReader(currentLocation.resolve(strings[39]).toString()).getConfiguration();
        return com.elrorio.util.DatabaseUrls.isEmbedded(databaseConfiguration.getUrl());
    }

    private Optional<Path> findFirstMatching(Path directory, int number) throws Exception {
        try (Stream<Path> stream = Files.find(directory, 1, (path, attributes) -> matchesBackupName(number, path, attributes))) {
            return stream.findFirst();
        }
    }

    private void migrateDatabase(Path currentLocation, Path dumpToPreserve) throws Exception {
        listener.onMigratingDatabase();
        runProcess(currentLocation,
                dumpToPreserve.toString(),
                strings[41],
                strings[32],
                listener.sourcePath());
    }

    private void copyEntry(Path currentLocation, Path dumpToPreserve) throws Exception {
        listener.onUpdatingDatabase();
        runProcess(currentLocation, dumpToPreserve.toString(), strings[38]);
    }

    private void writeDatabaseConfig(Path currentLocation, Path dumpToPreserve) throws Exception {
        if (null == listener.databaseUrl()) {
            return;
        }
        listener.onRestoringDatabase();
        Path tempDatabaseConfig = currentLocation.resolve(strings[6]);
        try {
            runProcess(currentLocation,
                    dumpToPreserve.toString(),
                    strings[45],
                    strings[25],
                    tempDatabaseConfig.toString(),
                    strings[16],
                    listener.databaseUrl(),
                    strings[42],
                    listener.databaseUsername(),
                    strings[31],
                    listener.databasePassword());
            DatabaseConfiguration databaseConfiguration = new ApplicationFactory(currentLocation)
                    .databaseConfigurationReader(strings[35])
                    .getConfiguration();
            runProcess(currentLocation,
                    dumpToPreserve.toString(),
                    strings[3],
                    strings[15],
                    tempDatabaseConfig.toString(),
                    strings[23],
                    databaseConfiguration.getUrl(),
                    strings[26],
                    databaseConfiguration.getUsername(),
                    strings[46],
                    databaseConfiguration.getPassword());
        } finally {
            Files.deleteIfExists(tempDatabaseConfig);
        }
    }

    private void prepareBackupDir(Path currentLocation, Path backupLocation) throws Exception {
        listener.onBackingUp();
        if (Files.isDirectory(backupLocation)) {
            com.elrorio.util.FileOps.deleteDirectory(backupLocation, true);
        }

        Files.createDirectories(backupLocation);

        copyTree(currentLocation, backupLocation, true, currentLocation.resolve(strings[19]));
        listener.onDone();
    }

    private void copyFrom(Path currentLocation) throws Exception {
        listener.onCopyingFiles();
        copyTree(Paths.get(""), currentLocation, false);
        listener.onDone();
    }

    private void restoreFiles(Path backupLocation, Path currentLocation, boolean databaseConfigCopied) throws Exception {
        listener.onRestoringFiles();
        if (databaseConfigCopied) {
            deleteFiles(currentLocation, currentLocation.resolve(strings[21]), backupLocation);
        }
        copyTree(backupLocation, currentLocation, false);
        listener.onDone();
    }

    private void copyTree(Path srcDir, Path destDir, boolean verbose, Path... exclude) throws Exception {
        DirectoryCopier.copy(srcDir, destDir, verbose, listener::onCopy, exclude);
    }

    private void deleteFiles(Path path, Path... exclude) throws Exception {
        DirectoryCleaner.clean(path, exclude);
    }

    private void copyConfigFiles(Path currentLocation, Path backupLocation) throws Exception {
        listener.onCopyingConfiguration();

        copyItem(backupLocation, strings[43], currentLocation);
        replaceInFile(currentLocation.resolve(strings[0]).resolve(strings[30]));

        copyItem(backupLocation, strings[33], currentLocation);
        copyItem(backupLocation, strings[24], currentLocation);
        copyItem(backupLocation, strings[20], currentLocation);
        copyItem(backupLocation, strings[35], currentLocation);
        copyItem(backupLocation, strings[13], currentLocation);
        copyItem(backupLocation, strings[44], currentLocation);
        copyItem(backupLocation, strings[37], currentLocation);
        copyItem(backupLocation, strings[4], currentLocation);
        copyItem(backupLocation, strings[2], currentLocation);
        copyItem(backupLocation, strings[14], currentLocation);
        copyItem(backupLocation, strings[34], currentLocation);
        copyItem(backupLocation, strings[18], currentLocation);
        copyItem(backupLocation, strings[7], currentLocation);
        copyItem(backupLocation, strings[22], currentLocation);
        copyItem(backupLocation, strings[17], currentLocation);
        listener.onDone();
    }

    // Copies a directory tree or a single file, if present, from the backup into the installation.
    private void copyItem(Path backupLocation, String s, Path currentLocation) throws Exception {
        Path from = backupLocation.resolve(s);
        Path to = currentLocation.resolve(s);
        listener.onCopy(from, to);
        if (Files.isDirectory(from)) {
            com.elrorio.util.FileOps.copyDirectory(from.toFile(), to.toFile());
            return;
        }
        if (!Files.exists(from)) {
            return;
        }
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    private void replaceInFile(Path toReplace) {
        if (!Files.exists(toReplace)) {
            return;
        }
        try {
            String propertiesContent = com.elrorio.util.StreamCloser.readString(toReplace.toFile(), StandardCharsets.UTF_8)
                    .replace(listener.sourcePath(), strings[27]);
            com.elrorio.util.StreamCloser.writeString(propertiesContent, toReplace.toFile(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    private void runProcess(Path currentLocation, String... command) throws Exception {
        listener.onCommand(command);
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.directory(currentLocation.toFile());
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process start = processBuilder.start();

        int exitCode = start.waitFor();
        if (exitCode != 0) {
            throw new Exception(String.format(strings[10], Arrays.toString(command), exitCode));
        }
        listener.onDone();
    }

    private void deleteRecursively(Path path) {
        try {
            this.fileRemover.remove(path);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    private static boolean matchesBackupName(int number, Path path, BasicFileAttributes attributes) {
        return path.getFileName().toString().matches(strings[36] + number + strings[9]);
    }
}
