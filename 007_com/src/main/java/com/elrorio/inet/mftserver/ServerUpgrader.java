package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.CopyTreeVisitor;
import com.elrorio.util.TreeDeleter;
import com.elrorio.util.OutputFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

class ServerUpgrader implements UpgradeStep {

    private final UpgradeContext context;
    private final OutputFile outputFile;
    private static final String[] strings;

    // Decodes the packed string table used throughout the class.
    static {
        String[] decoded = new String[47];
        int count = 0;
        String[] packedSources = {"", ""};
        char[] firstLengths = {'\u000e', '\r'};
        int[] keys = {75, 63};
        int[] mask = {27, 40, 61, 31, 97, 116, 36};
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int length = packed.length();
            int chunkLength = firstLengths[source];
            int offset = 0;
            while (true) {
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[source] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= length) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                offset++;
            }
        }
        strings = decoded;
    }

    public ServerUpgrader(UpgradeContext context, OutputFile outputFile) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(outputFile);
        this.outputFile = outputFile;
    }

    public void run() {
        context.execute(this);
    }

    @Override
    public void onHelp(UpgradeContext c) {
        c.showHelp();
    }

    @Override
    public void onConfigured(UpgradeContext c) {
        Path newRoot;
        Path backup;
        try {
            newRoot = Paths.get(context.getRootPath()).toAbsolutePath().normalize();
            backup = Paths.get(context.getBackupPath()).toAbsolutePath().normalize();
            ServiceController controller = ServiceController.current();
            Path scripts = newRoot.resolve(strings[29]).toAbsolutePath().normalize();
            Path dumpFile = newRoot.resolve(strings[41]).toAbsolutePath().normalize();
            stopServer(controller, newRoot, scripts);
            dumpDatabase(newRoot, dumpFile);
            boolean installed = false;
            try {
                copyInstall(newRoot, backup);
                installed = true;
                clearDirectory(newRoot);
                copyConfigFiles(newRoot, backup);
                restoreDatabase(newRoot, backup);
                importDatabase(newRoot, dumpFile);
                runTool(newRoot, dumpFile);
                startServer(controller, newRoot, scripts);
                moveOutput(newRoot);
            }
            catch (Exception e) {
                c.reportError(e);
                restoreFiles(backup, newRoot, installed);
                rollbackDatabase(newRoot, dumpFile);
                startServer(controller, newRoot, scripts);
                moveOutput(newRoot);
                onError(c);
            }
        } catch (Throwable throwable) {
            c.reportError(throwable);
            onError(c);
        }
    }

    @Override
    public void onError(UpgradeContext c) {
        System.exit(1);
    }

    private void stopServer(ServiceController controller, Path root, Path scripts) throws Exception {
        context.beginServiceStop();
        controller.stopService(this, root, scripts.toString());
        Time.seconds(5L).sleepSafe();
        context.endStep();
    }

    private void startServer(ServiceController controller, Path root, Path scripts) throws Exception {
        context.beginServiceStart();
        controller.startService(this, root, scripts.toString());
        context.endStep();
    }

    private void dumpDatabase(Path root, Path backupFile) throws Exception {
        if (context.getDbUrl() == null) {
            return;
        }
        context.beginDump();
        runCommand(root, backupFile.toString(), strings[14], strings[35], context.getDbUrl(), strings[30], context.getDbUser(), strings[40], context.getDbPassword());
    }

    private void restoreDatabase(Path root, Path backupFile) throws Exception {
        if (!isDatabaseReady(root, backupFile)) {
            return;
        }
        Path databasePath = root.resolve(strings[3]);
        Optional<Path> scriptFile = findMatching(databasePath, 2);
        if (scriptFile.isPresent()) {
            Files.deleteIfExists(scriptFile.get());
            Optional<Path> dataFile = findMatching(databasePath.resolve(strings[39]), 1);
            if (dataFile.isPresent()) {
                Files.copy(dataFile.get(), databasePath.resolve(dataFile.get().getFileName().toString()));
            }
        }
    }

    private boolean isDatabaseReady(Path root, Path backupFile) throws Exception {
        if (!findMatching(backupFile.resolve(strings[27]), 1).isPresent()) {
            return false;
        }
        return JdbcUtil.isEmbeddedUrl(new ConfigReader(root).section(root.resolve(strings[38]).toString()).read().getUrl());
    }

    private Optional<Path> findMatching(Path path, final int version) throws Exception {
        Stream<Path> matches = Files.find(path, 1,
                (p, attributes) -> matchesName(version, p, attributes));
        boolean strictClose = FeatureFlags.isStrictClose();
        Optional<Path> match;
        try {
            match = matches.findFirst();
        } catch (Throwable throwable) {
            // Closes the stream like try-with-resources; a second close is tried unless strict close is set.
            try {
                matches.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
                if (!strictClose) {
                    matches.close();
                }
            }
            throw throwable;
        }
        matches.close();
        return match;
    }

    private void importDatabase(Path root, Path backupFile) throws Exception {
        context.beginImport();
        runCommand(root, backupFile.toString(), strings[28], strings[15], context.getPlaceholder());
    }

    private void runTool(Path root, Path backupFile) throws Exception {
        context.beginTool();
        runCommand(root, backupFile.toString(), strings[21]);
    }

    private void rollbackDatabase(Path root, Path backupFile) throws Exception {
        if (context.getDbUrl() == null) {
            return;
        }
        context.beginRollback();
        Path script = root.resolve(strings[9]);
        try {
            runCommand(root, backupFile.toString(), strings[44], strings[1], script.toString(), strings[46], context.getDbUrl(), strings[33], context.getDbUser(), strings[26], context.getDbPassword());
            DatabaseConfiguration database = new ConfigReader(root).section(strings[2]).read();
            runCommand(root, backupFile.toString(), strings[4], strings[11], script.toString(), strings[18], database.getUrl(), strings[31], database.getUsername(), strings[20], database.getPassword());
        } finally {
            Files.deleteIfExists(script);
        }
    }

    private void copyInstall(Path root, Path backupFile) throws Exception {
        context.beginBackup();
        if (Files.isDirectory(backupFile)) {
            FileUtil.deleteDirectory(backupFile, true);
        }
        Files.createDirectories(backupFile);
        copyTree(root, backupFile, true, root.resolve(strings[43]));
        context.endStep();
    }

    private void clearDirectory(Path root) throws Exception {
        context.beginClear();
        copyTree(Paths.get(""), root, false);
        context.endStep();
    }

    private void restoreFiles(Path root, Path backupFile, boolean deleteExtraChunk) throws Exception {
        context.beginRestore();
        if (deleteExtraChunk) {
            deleteTree(backupFile, backupFile.resolve(strings[42]), root);
        }
        copyTree(root, backupFile, false);
        context.endStep();
    }

    private void copyTree(Path source, Path destination, boolean exclude, Path... paths) throws Exception {
        CopyTreeVisitor.copyTree(source, destination, exclude, context::recordCopy, paths);
    }

    private void deleteTree(Path path, Path... excluding) throws Exception {
        TreeDeleter.deleteTree(path, excluding);
    }

    private void copyConfigFiles(Path root, Path backupFile) throws Exception {
        context.beginConfigCopy();
        copyEntry(backupFile, strings[8], root);
        replaceInFile(root.resolve(strings[10]).resolve(strings[24]));
        copyEntry(backupFile, strings[6], root);
        copyEntry(backupFile, strings[19], root);
        copyEntry(backupFile, strings[23], root);
        copyEntry(backupFile, strings[2], root);
        copyEntry(backupFile, strings[34], root);
        copyEntry(backupFile, strings[0], root);
        copyEntry(backupFile, strings[37], root);
        copyEntry(backupFile, strings[13], root);
        copyEntry(backupFile, strings[17], root);
        copyEntry(backupFile, strings[16], root);
        copyEntry(backupFile, strings[7], root);
        copyEntry(backupFile, strings[32], root);
        copyEntry(backupFile, strings[22], root);
        copyEntry(backupFile, strings[45], root);
        context.endStep();
    }

    private void copyEntry(Path backupFile, String path, Path root) throws Exception {
        Path source = backupFile.resolve(path);
        final boolean directoryMerge = FeatureFlags.isDirectoryMerge();
        final Path destination = root.resolve(path);
        context.recordCopy(source, destination);
        if (Files.isDirectory(source)) {
            FileUtil.copyDirectory(source.toFile(), destination.toFile());
            if (!directoryMerge) {
                return;
            }
        }
        if (!Files.exists(source)) {
            return;
        }
        Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    private void replaceInFile(Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try {
            IoUtils.writeString(IoUtils.readString(path.toFile(), StandardCharsets.UTF_8).replace(context.getPlaceholder(), strings[5]), path.toFile(), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            context.reportError(exception);
        }
    }

    private void runCommand(Path directory, String... params) throws Exception {
        context.logCommand(params);
        ProcessBuilder builder = new ProcessBuilder(params);
        builder.directory(directory.toFile());
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        int result = process.waitFor();
        if (result != 0) {
            throw new Exception(String.format(strings[12], Arrays.toString(params), result));
        }
        context.endStep();
    }

    private void moveOutput(Path upgradeDir) {
        try {
            outputFile.moveTo(upgradeDir);
        } catch (Exception e) {
            context.reportError(e);
        }
    }

    private static boolean matchesName(int version, Path path, BasicFileAttributes attributes) {
        return path.getFileName().toString().matches(strings[25] + version + strings[36]);
    }

    // Runs a command in the given directory on behalf of the given upgrader.
    static void runCommandFor(ServerUpgrader upgrader, Path directory, String[] params) throws Exception {
        upgrader.runCommand(directory, params);
    }

}
