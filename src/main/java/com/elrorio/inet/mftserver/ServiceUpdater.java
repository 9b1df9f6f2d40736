package com.elrorio.inet.mftserver;

import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The service updater.
 */
class ServiceUpdater implements OptionsListener {

    private static final String[] messages = decodeMessages();
    private final OptionsView settings;

    public ServiceUpdater( OptionsView settings ) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
    }

    public void requestUpdate() {
        this.settings.setListener(this);
    }

    @Override
    public void onHelpRequested( OptionsView options ) {
        options.showUsage();
    }

    @Override
    public void onOptionsParsed( OptionsView options ) {
        options.showNotice();
        try {
            Path unpackPath = Paths.get(settings.getPrimaryValue());
            Path contentPath = Paths.get(settings.getTertiaryValue());
            ServiceManager service = ServiceManager.current();
            Path executablePath = unpackPath.resolve(messages[2]).toAbsolutePath().normalize();
            service.stopService(this, unpackPath, executablePath.toString());
            Time.seconds(5).sleepSafe();
            replaceDirectory(unpackPath, contentPath);
            deleteTree(unpackPath);
            copyEntry(contentPath, messages[4], unpackPath);
            copyEntry(contentPath, messages[1], unpackPath);
            copyEntry(contentPath, messages[5], unpackPath);
            copyEntry(contentPath, messages[3], unpackPath);
            service.startService(this, unpackPath, executablePath.toString());
            options.showHelp();
        } catch (Throwable throwable) {
            options.printError(throwable);
            onOptionsRejected(options);
        }
    }

    @Override
    public void onOptionsRejected( OptionsView options ) {
        System.exit(1);
    }

    private void runProcess( Path currentDirectory, String... command ) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(currentDirectory.toFile());
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        int code = process.waitFor();
        if (code != 0) {
            throw new Exception(String.format(messages[0], Arrays.toString(command), code));
        }
    }

    private void deleteTree( Path rootDirectory ) throws Exception {
        Path relativePath = Paths.get("");
        FileVisitor<Path> visitor = new DeleteTreeVisitor(this, relativePath, rootDirectory);
        Files.walkFileTree(relativePath, visitor);
    }

    private void replaceDirectory( Path unpackPath, Path contentPath ) throws Exception {
        if (Files.isDirectory(contentPath)) {
            FileUtil.deleteDirectory(contentPath, true);
        }
        Files.createDirectories(contentPath);
        Path relativePath = Paths.get("");
        FileVisitor<Path> visitor = new BackupMoveVisitor(this, unpackPath, relativePath, contentPath);
        Files.walkFileTree(unpackPath, visitor);
    }

    private void copyEntry( Path contentPath, String entry, Path unpackPath ) throws Exception {
        Path contentEntryPath = contentPath.resolve(entry);
        Path unpackEntryPath = unpackPath.resolve(entry);
        if (Files.isDirectory(contentEntryPath)) {
            FileUtil.copyDirectory(contentEntryPath.toFile(), unpackEntryPath.toFile());
        } else if (Files.exists(contentEntryPath)) {
            Files.copy(contentEntryPath, unpackEntryPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    // Runs a command for code outside this class.
    static void execute( ServiceUpdater updater, Path currentDirectory, String[] command ) throws Exception {
        updater.runProcess(currentDirectory, command);
    }

    // Builds the message table from two masked segments.
    private static String[] decodeMessages() {
        String[] decoded = new String[6];
        int count = decodeSegment(decoded, 0, "", 44, 21);
        decodeSegment(decoded, count, "", 20, 6);
        return decoded;
    }

    // Unmasks the entries of one segment; every entry after the first is preceded by its length character.
    private static int decodeSegment( String[] target, int index, String data, int firstLength, int key ) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask( int position ) {
        switch (position % 7) {
            case 0:
                return 116;
            case 1:
                return 118;
            case 2:
                return 118;
            case 3:
                return 55;
            case 4:
                return 125;
            case 5:
                return 28;
            default:
                return 53;
        }
    }

}
