package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.CopyTreeVisitor;
import com.elrorio.util.DeleteTreeExceptVisitor;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.JdbcCloser;
import com.elrorio.util.LogMessages;
import com.elrorio.util.PathCleaner;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;

class ServiceUpgrader implements UpgradeTask {

    private final UpgradeContext context;
    private final PathCleaner cleaner;

    public ServiceUpgrader(UpgradeContext context, PathCleaner cleaner) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(cleaner);
        this.cleaner = cleaner;
    }

    public void execute() {
        context.run(this);
    }

    @Override
    public void finish(UpgradeContext ctx) {
        ctx.finish();
    }

    @Override
    public void upgrade(UpgradeContext ctx) {
        try {
            Path serviceDir = Paths.get(context.getServiceDirectory()).toAbsolutePath().normalize();
            Path installDir = Paths.get(context.getBackupDirectory()).toAbsolutePath().normalize();
            ServiceController2 services = ServiceController2.current();
            Path controller = serviceDir.resolve(stringTable[32]).toAbsolutePath().normalize();
            Path databaseFile = serviceDir.resolve(stringTable[27]).toAbsolutePath().normalize();
            this.stopServiceAndWait(services, serviceDir, controller);
            this.exportDatabase(serviceDir, databaseFile);
            boolean backedUp = false;
            try {
                this.prepareTarget(serviceDir, installDir);
                backedUp = true;
                this.restoreTree(serviceDir);
                this.applyPatches(serviceDir, installDir);
                this.replaceJarFile(serviceDir, installDir);
                this.executeScript(serviceDir, databaseFile);
                this.startServiceAt(services, serviceDir, controller);
                this.deleteQuietly(serviceDir);
            } catch (Exception e) {
                ctx.reportError(e);
                this.copyDirectory(installDir, serviceDir, backedUp);
                this.restoreDatabase(serviceDir, databaseFile);
                this.startServiceAt(services, serviceDir, controller);
                this.deleteQuietly(serviceDir);
                this.exitWithError(ctx);
            }
        } catch (Throwable e) {
            ctx.reportError(e);
            this.exitWithError(ctx);
        }
    }

    @Override
    public void exitWithError(UpgradeContext ctx) {
        System.exit(1);
    }

    private void stopServiceAndWait(ServiceController2 services, Path path, Path iwPath) throws Exception {
        context.stoppingService();
        services.stopService(this, path, iwPath.toString());
        Time.seconds(5L).sleepSafe();
        context.done();
    }

    private void startServiceAt(ServiceController2 services, Path path, Path iwPath) throws Exception {
        context.startingService();
        services.startService(this, path, iwPath.toString());
        context.done();
    }

    private void exportDatabase(Path path, Path databaseFile) throws Exception {
        if (context.getDatabaseUrl() == null)
            return;
        context.exportingDatabase();
        runProcess(path, databaseFile.toString(), stringTable[25], stringTable[7], context.getDatabaseUrl(), stringTable[16], context.getDatabaseUser(), stringTable[34], context.getDatabasePassword());
    }

    private void replaceJarFile(Path path, Path installDir) throws Exception {
        if (!needsUpgrade(path, installDir))
            return;
        Path libDirectory = path.resolve(stringTable[12]);
        Optional<Path> packagedJar = Files.find(libDirectory, 1, ServiceUpgrader::isInstallerJar).findFirst();
        if (packagedJar.isPresent()) {
            Files.deleteIfExists(packagedJar.get());
            Optional<Path> dependency = Files.find(libDirectory.resolve(stringTable[3]), 1, ServiceUpgrader::isLibraryJar).findFirst();
            if (dependency.isPresent())
                Files.copy(dependency.get(), libDirectory.resolve(dependency.get().getFileName().toString()));
        }
    }

    private boolean needsUpgrade(Path oldVersion, Path newVersion) throws Exception {
        if (!Files.find(newVersion.resolve(stringTable[13]), 1, ServiceUpgrader::isServiceJar).findFirst().isPresent())
            return false;
        GatewayFactory tmp = new GatewayFactory(oldVersion);
        DatabaseConfiguration cfg = tmp.loadDatabaseConfiguration(oldVersion.resolve(stringTable[22]).toString()).getDatabaseConfiguration();
        return JdbcCloser.isEmbeddedUrl(cfg.getUrl());
    }

    private void executeScript(Path path, Path databaseFile) throws Exception {
        context.executingScript();
        runProcess(path, databaseFile.toString(), stringTable[2], stringTable[1], context.getToken());
    }

    private void restoreDatabase(Path path, Path databaseFile) throws Exception {
        if (context.getDatabaseUrl() == null)
            return;
        context.restoringDatabase();
        Path temporaryConfig = path.resolve(stringTable[0]);
        try {
            this.runProcess(path, databaseFile.toString(), stringTable[24], stringTable[28], temporaryConfig.toString(), stringTable[35], context.getDatabaseUrl(), stringTable[5], context.getDatabaseUser(), stringTable[8], context.getDatabasePassword());
            DatabaseConfiguration originalConfig = new GatewayFactory(path).loadDatabaseConfiguration(stringTable[21]).getDatabaseConfiguration();
            this.runProcess(path, databaseFile.toString(), stringTable[10], stringTable[6], temporaryConfig.toString(), stringTable[36], originalConfig.getUrl(), stringTable[40], originalConfig.getUsername(), stringTable[30], originalConfig.getPassword());
        } finally {
            Files.deleteIfExists(temporaryConfig);
        }
    }

    private void prepareTarget(Path oldVersion, Path newVersion) throws Exception {
        context.backingUp();
        if (Files.isDirectory(newVersion))
            FileDeleter.deleteDirectory(newVersion, true);
        Files.createDirectories(newVersion);
        this.copyFiles(oldVersion, newVersion, true, oldVersion.resolve(stringTable[37]));
        context.done();
    }

    private void restoreTree(Path oldVersion) throws Exception {
        context.installingFiles();
        this.copyFiles(Paths.get(""), oldVersion, false, new Path[0]);
        context.done();
    }

    private void copyDirectory(Path oldVersion, Path newVersion, boolean backedUp) throws Exception {
        context.rollingBack();
        if (backedUp)
            deleteAll(newVersion, newVersion.resolve(stringTable[15]), oldVersion);
        this.copyFiles(oldVersion, newVersion, false, new Path[0]);
        context.done();
    }

    private void copyFiles(Path oldVersion, Path newVersion, boolean copyAttributes, Path... exclude) throws Exception {
        CopyTreeVisitor.copyTree(oldVersion, newVersion, copyAttributes, context::reportCopy, exclude);
    }

    private void deleteAll(Path path, Path... exclude) throws Exception {
        DeleteTreeExceptVisitor.deleteTreeExcept(path, exclude);
    }

    private void applyPatches(Path oldVersion, Path newVersion) throws Exception {
        context.restoringConfiguration();
        this.copyEntry(newVersion, stringTable[31], oldVersion);
        this.rewriteConfigFile(oldVersion.resolve(stringTable[11]).resolve(stringTable[26]));
        this.copyEntry(newVersion, stringTable[38], oldVersion);
        this.copyEntry(newVersion, stringTable[4], oldVersion);
        this.copyEntry(newVersion, stringTable[20], oldVersion);
        this.copyEntry(newVersion, stringTable[21], oldVersion);
        this.copyEntry(newVersion, stringTable[18], oldVersion);
        this.copyEntry(newVersion, stringTable[17], oldVersion);
        this.copyEntry(newVersion, stringTable[23], oldVersion);
        this.copyEntry(newVersion, stringTable[19], oldVersion);
        this.copyMatchingFiles(newVersion, stringTable[41], oldVersion);
        this.copyEntry(newVersion, stringTable[42], oldVersion);
        context.done();
    }

    private void copyEntry(Path newVersion, String entryRelativePath, Path oldVersion) throws Exception {
        Path newEntry = newVersion.resolve(entryRelativePath);
        String[] flags = GatewayFactory.getStringTable();
        Path oldEntry = oldVersion.resolve(entryRelativePath);
        context.reportCopy(newEntry, oldEntry);
        try {
            if (Files.isDirectory(newEntry)) {
                FileDeleter.copyDirectory(newEntry.toFile(), oldEntry.toFile());
                if (flags == null)
                    return;
            }
            if (!Files.exists(newEntry))
                return;
            Files.copy(newEntry, oldEntry, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void copyMatchingFiles(Path newVersion, String regex, Path oldVersion) throws Exception {
        String[] flags = GatewayFactory.getStringTable();
        try {
            if (!Files.exists(newVersion))
                return;
        } catch (Exception exception) {
            throw unwrap(exception);
        }

        try (DirectoryStream<Path> newEntries = Files.newDirectoryStream(newVersion)) {
            Iterator<Path> entryInstance = newEntries.iterator();
            while (entryInstance.hasNext()) {
                try {
                    Path entry = entryInstance.next();
                    String fileName = entry.getFileName().toString();
                    if (flags != null)
                        return;
                    if (!fileName.matches(regex) || !Files.isRegularFile(entry))
                        continue;
                    Path oldEntry = oldVersion.resolve(fileName);
                    context.reportCopy(newVersion, oldEntry);
                    Files.copy(entry, oldEntry, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                } catch (Exception e) {
                    throw unwrap(e);
                }
                if (flags != null)
                    break;
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void rewriteConfigFile(Path configFile) {
        if (!Files.exists(configFile))
            return;
        try {
            String configFileContentWithToken = StreamUtils.readString(configFile.toFile(), StandardCharsets.UTF_8);
            String configFileContentWithoutToken = configFileContentWithToken.replace(context.getToken(), stringTable[14]);
            StreamUtils.writeString(configFileContentWithoutToken, configFile.toFile(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            context.reportError(e);
        }
    }

    private void runProcess(Path path, String... command) throws Exception {
        context.reportCommand(command);
        ProcessBuilder pb = new ProcessBuilder(LogMessages.toCommand(command));
        pb.directory(path.toFile());
        pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = pb.start();
        int statusCode = process.waitFor();
        try {
            if (statusCode != 0)
                throw new Exception(String.format(stringTable[39], Arrays.toString(command), statusCode));
        } catch (Exception e) {
            throw unwrap(e);
        }
        context.done();
    }

    private void deleteQuietly(Path path) {
        try {
            cleaner.clean(path);
        } catch (Exception e) {
            context.reportError(e);
        }
    }

    private static boolean isServiceJar(Path path, BasicFileAttributes attrs) {
        return path.getFileName().toString().matches(stringTable[33]);
    }

    private static boolean isLibraryJar(Path path, BasicFileAttributes attrs) {
        return path.getFileName().toString().matches(stringTable[29]);
    }

    private static boolean isInstallerJar(Path path, BasicFileAttributes attrs) {
        return path.getFileName().toString().matches(stringTable[9]);
    }

    static void runProcess(ServiceUpgrader upgrader, Path path, String[] command) throws Exception {
        upgrader.runProcess(path, command);
    }

    private static final String[] stringTable;

    private static <T extends Throwable> T unwrap(T t) {
        return t;
    }

    // Decodes the string table from length-prefixed, XOR-masked chunks.
    static {
        String[] strings = new String[43];
        int index = 0;
        String data = "";
        int n = data.length();
        char chunkLength = '\032';
        int position = -1;
        int base = 33;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] textChar = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < textChar.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 104;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 40;
                }
                textChar[i] = (char) (textChar[i] ^ (base ^ key));
            }
            strings[index++] = new String(textChar).intern();
            if ((position += chunkLength) < n) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            n = data.length();
            chunkLength = '\r';
            position = -1;
            base = 100;
        }
        stringTable = strings;
    }
}
