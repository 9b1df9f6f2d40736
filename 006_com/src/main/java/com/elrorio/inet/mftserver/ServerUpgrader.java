package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.DatabaseUrls;
import com.elrorio.util.DirectoryCleaner;
import com.elrorio.util.DirectoryCopier;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringDecoder;
import com.elrorio.util.Time;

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
import java.util.stream.Stream;

class ServerUpgrader implements SetupCallback {

    private static final String[] encodedStrings;

    private final SetupPrompt context;
    private final FileDeleter fileDeleter;

    public ServerUpgrader(SetupPrompt context, FileDeleter fileDeleter) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(fileDeleter);
        this.fileDeleter = fileDeleter;
    }

    public void submit() {
        context.start(this);
    }

    @Override
    public void prepare(SetupPrompt context) {
        context.begin();
    }

    @Override
    public void perform(SetupPrompt context) {
        try {
            Path src = Paths.get(this.context.getInstallDirectory()).toAbsolutePath().normalize();
            Path dest = Paths.get(this.context.getBackupDirectory()).toAbsolutePath().normalize();
            ServiceController2 controller = ServiceController2.current();
            Path tmpDest = src.resolve(encodedStrings[14]).toAbsolutePath().normalize();
            Path upgradeReq = src.resolve(encodedStrings[30]).toAbsolutePath().normalize();
            stopServer(controller, src, tmpDest);
            dumpDatabase(src, upgradeReq);
            boolean fullUpdate = false;
            try {
                backupFiles(src, dest);
                fullUpdate = true;
                deleteRecursively(src);
                updateConfig(src, dest);
                restoreBackup(src, dest);
                runMigration(src, upgradeReq);
                restoreFiles(src, upgradeReq);
                startServer(controller, src, tmpDest);
                deleteQuietly(src);
            } catch (Exception e) {
                context.reportError(e);
                copyInstall(dest, src, fullUpdate);
                restoreDatabase(src, upgradeReq);
                startServer(controller, src, tmpDest);
                deleteQuietly(src);
                abort(context);
            }
        } catch (Throwable t) {
            context.reportError(t);
            abort(context);
        }
    }

    @Override
    public void abort(SetupPrompt context) {
        System.exit(1);
    }

    private void stopServer(ServiceController2 serviceController, Path src, Path tmpDest) throws Exception {
        context.stoppingService();
        serviceController.stopService(this, src, tmpDest.toString());
        Time.seconds(5L).sleepSafe();
        context.stepDone();
    }

    private void startServer(ServiceController2 serviceController, Path src, Path tmpDest) throws Exception {
        context.startingService();
        serviceController.startService(this, src, tmpDest.toString());
        context.stepDone();
    }


    private void dumpDatabase(Path src, Path upgradeRequestJar) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.exportingDatabase();
        runProcess(src, upgradeRequestJar.toString(),
                encodedStrings[22], encodedStrings[39], context.getDatabaseUrl(),
                encodedStrings[19], context.getDatabaseUsername(), encodedStrings[15], context.getDatabasePassword());
    }

    private void restoreBackup(Path src, Path dest) throws Exception {
        if (!isUpgradeRequired(src, dest)) {
            return;
        }
        Path backupDir = src.resolve(encodedStrings[38]);
        Optional<Path> oldBackup = findFile(backupDir, 2);
        if (!oldBackup.isPresent()) {
            return;
        }
        Files.deleteIfExists(oldBackup.get());
        oldBackup = findFile(backupDir.resolve(encodedStrings[40]), 1);
        if (oldBackup.isPresent()) {
            Files.copy(oldBackup.get(), backupDir.resolve(oldBackup.get().getFileName().toString()));
        }
    }

    private boolean isUpgradeRequired(Path src, Path dest) throws Exception {
        if (!findFile(dest.resolve(encodedStrings[2]), 1).isPresent()) {
            return false;
        }

        DatabaseConfiguration currentConfig = new ApplicationFactory(src).load(src.resolve(encodedStrings[12]).toString()).getDatabaseConfiguration();
        return DatabaseUrls.isEmbedded(currentConfig.getUrl());
    }

    private Optional<Path> findFile(Path dir, int version) throws Exception {
        try (Stream<Path> fileStream = Files.find(dir, 1, (p, attrs) -> matchesVersion(version, p, attrs))) {
            return fileStream.findFirst();
        }
    }

    private void runMigration(Path src, Path upgradeRequestJar) throws Exception {
        context.runningUpgrade();
        runProcess(src, upgradeRequestJar.toString(),
                encodedStrings[3], encodedStrings[24],
                context.getVersion());
    }

    private void restoreFiles(Path src, Path dest) throws Exception {
        context.finishingUpgrade();
        runProcess(src, dest.toString(), encodedStrings[45]);
    }

    private void restoreDatabase(Path src, Path dest) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.restoringDatabase();
        Path tempFile = src.resolve(encodedStrings[33]);
        try {
            runProcess(src, dest.toString(), encodedStrings[1], encodedStrings[4], tempFile
                    .toString(), encodedStrings[44], context.getDatabaseUrl(), encodedStrings[23],
                    context.getDatabaseUsername(), encodedStrings[36], context.getDatabasePassword());

            DatabaseConfiguration updatedConfig = new ApplicationFactory(src)
                    .load(encodedStrings[34])
                    .getDatabaseConfiguration();
            runProcess(src, dest.toString(),
                    encodedStrings[0], encodedStrings[6],
                    tempFile.toString(), encodedStrings[47],
                    updatedConfig.getUrl(), encodedStrings[13],
                    updatedConfig.getUsername(), encodedStrings[48],
                    updatedConfig.getPassword());
        } finally {
            Files.deleteIfExists(tempFile);
        }
    }

    private void backupFiles(Path src, Path dest) throws Exception {
        context.backingUp();
        if (Files.isDirectory(dest)) {
            FileUtil.deleteDirectory(dest, true);
        }
        Files.createDirectories(dest);
        copyTree(src, dest, true, src.resolve(encodedStrings[27]));
        context.stepDone();
    }

    private void deleteRecursively(Path src) throws Exception {
        context.installingFiles();
        copyTree(Paths.get(""), src, false);
        context.stepDone();
    }

    private void copyInstall(Path src, Path dest, boolean oldInstallExists) throws Exception {
        context.rollingBack();
        if (oldInstallExists) {
            deleteAll(dest, dest.resolve(encodedStrings[18]), src);
        }
        copyTree(src, dest, false);
        context.stepDone();
    }

    private void copyTree(Path src, Path dest, boolean replaceExisting, Path... exceptions) throws Exception {
        DirectoryCopier.copy(src, dest, replaceExisting, context::copying, exceptions);
    }

    private void deleteAll(Path base, Path... exceptions) throws Exception {
        DirectoryCleaner.clean(base, exceptions);
    }

    private void updateConfig(Path src, Path dest) throws Exception {
        context.updatingConfiguration();
        copyEntry(dest, encodedStrings[41], src);
        replacePlaceholders(src.resolve(encodedStrings[26]).resolve(encodedStrings[20]));
        copyEntry(dest, encodedStrings[17], src);
        copyEntry(dest, encodedStrings[5], src);
        copyEntry(dest, encodedStrings[8], src);
        copyEntry(dest, encodedStrings[12], src);
        copyEntry(dest, encodedStrings[35], src);
        copyEntry(dest, encodedStrings[21], src);
        copyEntry(dest, encodedStrings[11], src);
        copyEntry(dest, encodedStrings[29], src);
        copyEntry(dest, encodedStrings[42], src);
        copyEntry(dest, encodedStrings[16], src);
        copyEntry(dest, encodedStrings[10], src);
        copyEntry(dest, encodedStrings[9], src);
        copyEntry(dest, encodedStrings[7], src);
        copyEntry(dest, encodedStrings[46], src);
        copyMatchingFiles(dest, encodedStrings[28], src);
        copyEntry(dest, encodedStrings[43], src);
        context.stepDone();
    }

    private void copyEntry(Path src, String path, Path dest) throws Exception {
        Path srcFile = src.resolve(path);
        Path destFile = dest.resolve(path);
        context.copying(srcFile, destFile);
        if (Files.isDirectory(srcFile)) {
            FileUtil.copyDirectory(srcFile.toFile(), destFile.toFile());
            return;
        }

        if (!Files.exists(srcFile)) {
            return;
        }

        Files.copy(srcFile, destFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    private void copyMatchingFiles(Path src, String pattern, Path dest) throws Exception {
        if (!Files.exists(src)) {
            return;
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(src)) {
            Iterator<Path> iterator = stream.iterator();

            while (iterator.hasNext()) {
                Path srcFile = iterator.next();
                String fileName = srcFile.getFileName().toString();

                if (fileName.matches(pattern) && Files.isRegularFile(srcFile)) {
                    Path destFile = dest.resolve(fileName);
                    context.copying(src, destFile);
                    Files.copy(srcFile, destFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private void replacePlaceholders(Path path) {
        if (!Files.exists(path)) {
            return;
        }

        try {
            StreamUtils.writeText(StreamUtils.readText(path.toFile(), StandardCharsets.UTF_8).replace(context.getVersion(),
                    encodedStrings[37]), path.toFile(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            context.reportError(e);
        }

    }

    private void runProcess(Path src, String... params) throws Exception {
        context.runningCommand(params);
        ProcessBuilder processBuilder = new ProcessBuilder(StringDecoder.decodeAll(params));
        processBuilder.directory(src.toFile());
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = processBuilder.start();
        int exitVal = process.waitFor();
        if (exitVal != 0) {
            throw new Exception(String.format(encodedStrings[25], Arrays.toString(params), exitVal));
        }

        context.stepDone();
    }

    private void deleteQuietly(Path src) {
        try {
            fileDeleter.delete(src);
        } catch (Exception e) {
            context.reportError(e);
        }
    }

    private static boolean matchesVersion(int version, Path p, BasicFileAttributes attrs) {
        return p.getFileName().toString().matches(encodedStrings[31] + version + encodedStrings[32]);
    }

    static void runProcess(ServerUpgrader upgrader, Path src, String[] params) throws Exception {
        upgrader.runProcess(src, params);
    }

    // Decodes the string table: two blocks of length-prefixed parts, each XOR-ed with a block key and a 7-value mask.
    static {
        String[] strings = new String[49];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0005';
        int index = -1;
        int key = 10;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 121;
                        break;
                }

                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);

            strings[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }

            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = '\u0010';
            index = -1;
            key = 12;
            secondBlock = true;
        }

        encodedStrings = strings;
    }
}
