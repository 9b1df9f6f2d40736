package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.DatabaseUtils;
import com.elrorio.util.FileOutput;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TreeCopier;
import com.elrorio.util.TreeDeleter;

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

class UpgradeTask2 implements OptionsListener {

    private final OptionsView context;
    private final FileOutput output;

    public UpgradeTask2(OptionsView context, FileOutput output) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(output);
        this.output = output;
    }

    public void begin() {
        context.run(this);
    }

    @Override
    public void start(OptionsView context) {
        context.proceed();
    }

    @Override
    public void performUpgrade(OptionsView view) {
		try {
		    Path target = Paths.get(context.getInstallationDirectory()).toAbsolutePath().normalize();
		    Path source = Paths.get(context.getBackupDirectory()).toAbsolutePath().normalize();
		    ServiceController2 controller = ServiceController2.current();
		    Path monitor = target.resolve(strings[44]).toAbsolutePath().normalize();
		    Path settingsPath = target.resolve(strings[38]).toAbsolutePath().normalize();

		    boolean upgrade = false;
	        haltService(controller, target, monitor);
            applyDatabaseSettings(target, settingsPath);

	        try {
		        copyTree(target, source);
		        upgrade = true;
		        syncDirectory(target);
		        replaceSettingsToken(target, source);
		        restoreBackup(target, source);
		        runConfigUpdate(target, settingsPath);
		        runTool(target, settingsPath);
		        restartService(controller, target, monitor);
		        deleteQuietly(target);
	        } catch (Exception e) {
                view.error(e);
		        copyFiles(source, target, upgrade);
		        backupDatabase(target, settingsPath);
		        restartService(controller, target, monitor);
		        deleteQuietly(target);
		        abort(view);
	        }
        } catch (Throwable e) {
            view.error(e);
            abort(view);
        }
    }

    @Override
    public void abort(OptionsView view) {
        System.exit(1);
    }

    private void haltService(ServiceController2 controller, Path target, Path monitor) throws Exception {
        context.stoppingService();
        controller.stopService(this, target, monitor.toString());
        Time.seconds(5L).sleepSafe();
        context.stepCompleted();
    }

    private void restartService(ServiceController2 controller, Path target, Path monitor) throws Exception {
        context.startingService();
        controller.startService(this, target, monitor.toString());
        context.stepCompleted();
    }

    private void applyDatabaseSettings(Path target, Path settingsPath) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.updatingDatabaseSettings();
        runProcess(
            target,
            settingsPath.toString(),
            strings[31],
            strings[12],
            context.getDatabaseUrl(),
            strings[13],
            context.getDatabaseUsername(),
            strings[27],
            context.getDatabasePassword()
        );
    }

    private void restoreBackup(Path target, Path source) throws Exception {
        Path appLibPath = target.resolve(strings[40]);
        if (!isDatabaseReachable(target, source)) {
            return;
        }
        Optional<Path> oldDriver = findFirstMatch(appLibPath, 2);
        if (oldDriver.isPresent()) {
            Files.deleteIfExists(oldDriver.get());
            Optional<Path> backupDriver = findFirstMatch(appLibPath.resolve(strings[25]), 1);
            if (backupDriver.isPresent()) {
                Files.copy(backupDriver.get(), appLibPath.resolve(backupDriver.get().getFileName().toString()));
            }
        }
    }

    private boolean isDatabaseReachable(Path target, Path source) throws Exception {
        Optional<Path> oldDriver = findFirstMatch(source.resolve(strings[3]), 1);
        if (!oldDriver.isPresent()) {
            return false;
        }
        ApplicationFactory factory = new ApplicationFactory(target);
        DatabaseConfiguration config = factory.databaseConfigurationReader(
            target.resolve(strings[18]).toString()
        ).getConfiguration();

        return DatabaseUtils.isReachable(config.getUrl());
    }

    private Optional<Path> findFirstMatch(Path path, int version) throws Exception {
        try (Stream<Path> matches = Files.find(path, 1, (file, attributes) -> matchesVersion(version, file, attributes))) {
            return matches.findFirst();
        }
    }

    private static boolean matchesVersion(int version, Path file, BasicFileAttributes attributes) {
        return file.getFileName().toString().matches(strings[45] + version + strings[4]);
    }

    private void runConfigUpdate(Path target, Path settingsPath) throws Exception {
        context.updatingConfiguration();
        runProcess(
            target,
            settingsPath.toString(),
            strings[19],
            strings[48],
            context.getSettingsToken()
        );
    }

    private void runTool(Path target, Path upgradePath) throws Exception {
        context.runningTool();
        runProcess(target, upgradePath.toString(), strings[30]);
    }

	private void backupDatabase(Path target, Path settingsPath) throws Exception {
        if (context.getDatabaseUrl() == null) {
            return;
        }
        context.restoringDatabase();
        Path sqlDump = target.resolve(strings[1]);
        try {
            runProcess(
                target,
                settingsPath.toString(),
                strings[47],
                strings[14],
                sqlDump.toString(),
                strings[10],
                context.getDatabaseUrl(),
                strings[20],
                context.getDatabaseUsername(),
                strings[0],
                context.getDatabasePassword()
            );

            ApplicationFactory factory = new ApplicationFactory(target);
            DatabaseConfiguration config = factory.databaseConfigurationReader(strings[42]).getConfiguration();

            runProcess(
                target,
                settingsPath.toString(),
                strings[24],
                strings[7],
                sqlDump.toString(),
                strings[21],
                config.getUrl(),
                strings[26],
                config.getUsername(),
                strings[34],
                config.getPassword()
            );
        } finally {
            Files.deleteIfExists(sqlDump);
        }
    }

    private void copyTree(Path target, Path source) throws Exception {
        context.backingUp();
        if (Files.isDirectory(source)) {
            FileUtil.deleteDirectory(source, true);
        }
        Files.createDirectories(source);
        copyRecursive(
            target,
            source,
            true,
            target.resolve(strings[17])
        );
        context.stepCompleted();
    }

    private void syncDirectory(Path target) throws Exception {
        context.installingFiles();
        copyRecursive(Paths.get(""), target, false);
        context.stepCompleted();
    }

	private void copyFiles(Path source, Path target, boolean upgrade) throws Exception {
        context.restoringFiles();
        if (upgrade) {
		    deleteRecursive(
		        target,
                target.resolve(strings[8]),
                source
            );
        }
		copyRecursive(source, target, false);
		context.stepCompleted();
	}

	private void copyRecursive(Path source, Path target, boolean ignoreErrors, Path... excludes) throws Exception {
        TreeCopier.copy(source, target, ignoreErrors, context::copying, excludes);
    }

	private void deleteRecursive(Path path, Path... excludes) throws Exception {
		TreeDeleter.delete(path, excludes);
	}

	private void replaceSettingsToken(Path target, Path source) throws Exception {
		context.restoringSettings();
		copyEntry(source, strings[32], target);
		replaceSettingsToken(target.resolve(strings[36]).resolve(strings[11]));
		copyEntry(source, strings[43], target);
		copyEntry(source, strings[37], target);
		copyEntry(source, strings[41], target);
		copyEntry(source, strings[42], target);
		copyEntry(source, strings[5], target);
		copyEntry(source, strings[6], target);
		copyEntry(source, strings[2], target);
		copyEntry(source, strings[9], target);
		copyEntry(source, strings[28], target);
		copyEntry(source, strings[35], target);
		copyEntry(source, strings[22], target);
		copyEntry(source, strings[29], target);
		copyEntry(source, strings[23], target);
		copyEntry(source, strings[33], target);
		copyMatchingFiles(source, strings[15], target);
		copyEntry(source, strings[16], target);
		context.stepCompleted();
    }

	private void copyEntry(Path source, String name, Path target) throws Exception {
        Path copy = source.resolve(name);
        Path paste = target.resolve(name);
	    context.copying(copy, paste);
	    if (Files.isDirectory(copy)) {
	        FileUtil.copyDirectory(copy.toFile(), paste.toFile());
        } else if (Files.exists(copy)) {
            Files.copy(copy, paste, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
	}

	private void copyMatchingFiles(Path source, String regex, Path target) throws Exception {
		if (!Files.exists(source)) {
			return;
		}
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(source)) {
			for (Path path : stream) {
				String name = path.getFileName().toString();
				if (name.matches(regex) && Files.isRegularFile(path)) {
					Path copy = target.resolve(name);
					context.copying(source, copy);
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}

	private void replaceSettingsToken(Path target) {
        if (!Files.exists(target)) {
            return;
        }
        try {
            IoUtils.writeString(
                IoUtils.readString(target.toFile(), StandardCharsets.UTF_8).replace(context.getSettingsToken(), strings[39]),
                target.toFile(),
                StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            context.error(e);
        }
    }

	private void runProcess(Path target, String... command) throws Exception {
		context.executing(command);
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(target.toFile());
		builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		
		Process process = builder.start();
		int result = process.waitFor();
        
        if (result != 0) {
            throw new Exception(String.format(strings[46], Arrays.toString(command), result));
        }
        
        context.stepCompleted();
	}

	private void deleteQuietly(Path target) {
        try {
            output.moveTo(target);
        } catch (Exception e) {
            context.error(e);
        }
	}

    static void execute(UpgradeTask2 task, Path target, String[] command) throws Exception {
        task.runProcess(target, command);
    }

    private static final String[] strings;

    // Decodes the string table from its two encoded parts
    static {
        String[] decoded = new String[49];
        int count = 0;
        String[] parts = {"", ""};
        char[] firstLengths = {'\t', '\n'};
        int[] keys = {84, 64};
        for (int part = 0; part < parts.length; part++) {
            String encoded = parts[part];
            int length = encoded.length();
            int chunkLength = firstLengths[part];
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 87;
                            break;
                        case 3:
                            mask = 105;
                            break;
                        case 4:
                            mask = 77;
                            break;
                        case 5:
                            mask = 124;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
        strings = decoded;
    }
}
