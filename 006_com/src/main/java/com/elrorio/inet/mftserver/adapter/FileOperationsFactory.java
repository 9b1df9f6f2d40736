package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.ServerDefaults;
import com.elrorio.inet.mftserver.operation.StorageOperations;
import com.elrorio.inet.mftserver.operation.StorageOperationsFactory;
import com.elrorio.util.FileService;
import com.elrorio.util.FileUtils2;
import com.elrorio.util.SandboxedFileService;

import java.io.File;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class FileOperationsFactory implements StorageOperationsFactory {

    private static final String basePath;

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
        } while (index < chars.length);
        basePath = new String(chars).intern();
    }

    @Override
    public StorageOperations createDefault() throws Exception {
        String[] paths = ServerDefaults.FIXED_PATHS;
        FileService fileService = SandboxedFileService.create(
                FileUtils2.rootDirectories(),
                Stream.of(paths).filter(path -> !path.isEmpty()).map(File::new).toArray(File[]::new));
        return new FileOperations(fileService, fileService, fileService, fileService, fileService, fileService, fileService);
    }

    @Override
    public StorageOperations createForBaseDirectory() throws Exception {
        String[] paths = ServerDefaults.FIXED_PATHS;
        File cwd = FileUtils2.normalize(new File("", basePath));

        FileService fileService = SandboxedFileService.create(
                new File[]{cwd},
                Stream.of(paths).filter(path -> !path.isEmpty()).map(File::new).toArray(File[]::new));
        return new FileOperations(fileService, fileService, fileService, fileService, fileService, fileService, fileService);
    }

    @Override
    public StorageOperations createForRoots(String... paths) throws Exception {
        File[] basePaths = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            basePaths[i] = Paths.get(paths[i]).toFile();
        }

        String[] fixedPaths = ServerDefaults.FIXED_PATHS;
        File[] defaultPaths = Stream.of(fixedPaths).filter(path -> !path.isEmpty()).map(File::new).toArray(File[]::new);

        FileService fileService = SandboxedFileService.create(basePaths, defaultPaths);
        return new FileOperations(fileService, fileService, fileService, fileService, fileService, fileService, fileService);
    }

}
