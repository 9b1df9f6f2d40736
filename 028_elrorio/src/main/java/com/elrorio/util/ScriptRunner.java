package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Copies a script into a working directory and starts it there.
 */
public class ScriptRunner {

    protected final Path scriptFile;

    /**
     * Creates an instance capable of running a script.
     *
     * @param scriptFile identifies the file with the script content
     */
    public ScriptRunner(Path scriptFile) {
        Preconditions.checkNotNull(scriptFile);
        this.scriptFile = scriptFile;
    }

    /**
     * Starts the script in the specified directory with a fixed set of
     * arguments that includes the directory's absolute path.
     *
     * @param workingDir identifies the working directory for script
     * @throws Exception thrown if script cannot be executed
     */
    public void run(Path workingDir) throws Exception {
        runWithArgs(workingDir, stringTable[6],
                stringTable[3],
                stringTable[0],
                stringTable[4],
                workingDir.toAbsolutePath().normalize().toString(),
                stringTable[2],
                stringTable[5],
                stringTable[1]
        );
    }

    /**
     * Copies the script into the specified directory, makes it executable
     * and starts it there with the given arguments.
     *
     * @param workingDir identifies the working directory for script
     * @param args       the arguments passed to the script
     * @throws Exception thrown if script cannot be executed
     */
    public void runWithArgs(Path workingDir, String... args) throws Exception {
        Path target = workingDir.resolve(scriptFile.getFileName());
        Files.copy(scriptFile, target, StandardCopyOption.REPLACE_EXISTING);
        target.toFile().setExecutable(true, false);

        List<String> list = AliasMap.toList(new String[]{target.toAbsolutePath().normalize().toString()});
        AliasMap.addAll(list, args);
        String[] flags = UpdateFileSummary.getFlags();
        ProcessBuilder builder = new ProcessBuilder(list);
        builder.directory(workingDir.toAbsolutePath().normalize().toFile());
        builder.start();
        if (Preconditions.getFlags() != null)
            UpdateFileSummary.setFlags(new String[4]);
    }

    private static final String[] stringTable;

    static {
        String[] strings = new String[7];
        int index = 0;
        String array1ValuesJoinedAsString = "";
        int array1Length = array1ValuesJoinedAsString.length();
        int currentArray1Index = 2;
        int initialization = 113;
        int i = -1;
        while (true) {
            i++;
            char[] array1ValuesChars = array1ValuesJoinedAsString.substring(i, i + currentArray1Index).toCharArray();
            for (int j = 0; j < array1ValuesChars.length; j++)
                array1ValuesChars[j] ^= (char) (initialization ^ switch (j % 7) {
                    case 0 -> 69;
                    case 1 -> 12;
                    case 2 -> 24;
                    case 3 -> 116;
                    case 4 -> 78;
                    case 5 -> 27;
                    default -> 19;
                });
            strings[index++] = new String(array1ValuesChars).intern();
            if ((i += currentArray1Index) < array1Length) {
                currentArray1Index = array1ValuesJoinedAsString.charAt(i);
            } else break;
        }
        // the remaining strings are decoded from a second segment with its own key
        array1ValuesJoinedAsString = "";
        array1Length = array1ValuesJoinedAsString.length();
        currentArray1Index = 2;
        initialization = 8;
        i = -1;
        while (true) {
            i++;
            char[] array1ValuesChars = array1ValuesJoinedAsString.substring(i, i + currentArray1Index).toCharArray();
            for (int j = 0; j < array1ValuesChars.length; j++)
                array1ValuesChars[j] ^= (char) (initialization ^ switch (j % 7) {
                    case 0 -> 69;
                    case 1 -> 12;
                    case 2 -> 24;
                    case 3 -> 116;
                    case 4 -> 78;
                    case 5 -> 27;
                    default -> 19;
                });
            strings[index++] = new String(array1ValuesChars).intern();
            if ((i += currentArray1Index) < array1Length) {
                currentArray1Index = array1ValuesJoinedAsString.charAt(i);
            } else break;
        }
        stringTable = strings;
    }
}
