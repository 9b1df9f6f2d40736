package com.elrorio.inet.mftserver;

import com.elrorio.util.CopyTreeVisitor;
import com.elrorio.util.DeleteTreeVisitor;
import com.elrorio.util.DirectoryCleaner;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

class ServiceUpgrader implements UpgradeStep {
    private final UpgradeContext context;
    private final DirectoryCleaner cleaner;

    public ServiceUpgrader(UpgradeContext context, DirectoryCleaner cleaner) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(cleaner);
        this.cleaner = cleaner;
    }

    public void execute() {
        context.run(this);
    }

    @Override
    public void perform(UpgradeContext context) {
        context.run();
    }

    @Override
    public void upgrade(UpgradeContext context) {
        try {
            Path source = Paths.get(this.context.getSourcePath());
            Path current = Paths.get(this.context.getTargetPath());
            ServiceController controller = ServiceController.current();
            Path binary = source.resolve(strings[8]).toAbsolutePath().normalize();
            stopServiceAndWait(controller, source, binary);
            boolean mirrored = false;
            try {
                backupDirectory(source, current);
                mirrored = true;
                copyInstall(source);
                updateFiles(source, current);
                restartService(controller, source, binary);
                deleteQuietly(source);
            } catch (Exception ex) {
                // roll the installation back from the backup copy
                context.onFailure(ex);
                mirrorDirectory(current, source, mirrored);
                restartService(controller, source, binary);
                deleteQuietly(source);
                halt(context);
            }
        } catch (Throwable ex) {
            context.onFailure(ex);
            halt(context);
        }
    }

    @Override
    public void halt(UpgradeContext context) {
        System.exit(1);
    }

    private void stopServiceAndWait(ServiceController controller, Path source, Path binary) throws Exception {
        context.beginStop();
        controller.stopService(this, source, binary.toString());
        Time.seconds(5L).sleepSafe();
        context.completeStep();
    }

    private void restartService(ServiceController controller, Path source, Path binary) throws Exception {
        context.beginStart();
        controller.startService(this, source, binary.toString());
        context.completeStep();
    }

    private void backupDirectory(Path source, Path current) throws Exception {
        context.beginBackup();
        if (Files.isDirectory(current)) {
            FileUtils.deleteDirectory(current, true);
        }
        Files.createDirectories(current);
        copyTree(source, current, true, source.resolve(strings[4]));
        context.completeStep();
    }

    private void copyInstall(Path source) throws Exception {
        context.beginCopy();
        copyTree(Paths.get(""), source, false);
        context.completeStep();
    }

    private void mirrorDirectory(Path current, Path source, boolean mirrored) throws Exception {
        context.beginDelete();
        if (mirrored) {
            deleteFiles(source, source.resolve(strings[2]), current);
        }
        copyTree(current, source, false);
        context.completeStep();
    }

    private void copyTree(Path source, Path destination, boolean includeRoot, Path... excludes) throws Exception {
        CopyTreeVisitor.copyTree(source, destination, includeRoot, context::onCopy, excludes);
    }

    private void deleteFiles(Path root, Path... exclude) throws Exception {
        DeleteTreeVisitor.deleteTree(root, exclude);
    }

    private void updateFiles(Path source, Path current) throws Exception {
        context.beginUpdate();
        copyEntry(current, strings[0], source);
        copyEntry(current, strings[6], source);
        copyEntry(current, strings[3], source);
        copyMatching(current, strings[7], source);
        copyEntry(current, strings[5], source);
        context.completeStep();
    }

    private void copyEntry(Path current, String name, Path source) throws Exception {
        Path getName = current.resolve(name);
        Path install = source.resolve(name);
        context.onCopy(getName, install);
        if (Files.isDirectory(getName)) {
            FileUtils.copyDirectory(getName.toFile(), install.toFile());
        } else if (Files.exists(getName)) {
            Files.copy(
                    getName,
                    install,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES
            );
        }
    }

    private void copyMatching(Path current, String pattern, Path source) throws Exception {
        if (!Files.exists(current)) {
            return;
        }
        try (DirectoryStream<Path> getName = Files.newDirectoryStream(current)) {
            for (Path install : getName) {
                String name = install.getFileName().toString();
                if (name.matches(pattern) && Files.isRegularFile(install)) {
                    Path target = source.resolve(name);
                    context.onCopy(install, target);
                    Files.copy(
                            install,
                            target,
                            StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES
                    );
                }
            }
        }
    }

    private void runCommand(Path source, String... command) throws Exception {
        context.onCommand(command);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(source.toFile());
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new Exception(String.format(strings[1], Arrays.toString(command), Integer.valueOf(exitCode)));
        }
        context.completeStep();
    }

    private void deleteQuietly(Path source) {
        try {
            cleaner.clean(source);
        } catch (Exception ex) {
            context.onFailure(ex);
        }
    }

    static void runCommandFor(ServiceUpgrader upgrader, Path source, String[] strings) throws Exception {
        upgrader.runCommand(source, strings);
    }

    private static final String[] strings;

    // Decodes the string table from two length-prefixed chunks, each with its own key.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = '\n';
        int position = -1;
        int key = 57;
        boolean lastChunk = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastChunk) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\r';
            position = -1;
            key = 72;
            lastChunk = true;
        }
        strings = decoded;
    }
}
