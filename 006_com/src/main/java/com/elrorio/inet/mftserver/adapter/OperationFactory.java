package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.DatabaseSettings;
import com.elrorio.inet.mftserver.operation.FileSystemOperations;
import com.elrorio.inet.mftserver.operation.FileSystemProvider;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.RestrictedFileService;

import java.io.File;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class OperationFactory implements FileSystemProvider {

    private static String[] args;

    private static final String basePath;

    static {
        setArgs(new String[2]);

        // Decodes the base path in place: each char is XORed with 32 and a key cycling over seven values.
        // A string of at most one char is decoded at index 0 before the length is checked.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (32 ^ key));
                i++;
            }
            if (length <= i) {
                break;
            }
            decode = true;
        }
        basePath = new String(chars).intern();
    }

    @Override
    public FileSystemOperations getFileSystem() throws Exception {
        RestrictedFileService fileService = RestrictedFileService.create(
                FileUtils.getRoots(),
                Stream.of(DatabaseSettings.EXCLUDED_PATHS).filter(OperationFactory::isNonEmpty).map(File::new).toArray(OperationFactory::newFileArray)
        );

        return new FileServiceOperation(
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService
        );
    }

    @Override
    public FileSystemOperations getDefaultFileSystem() throws Exception {
        RestrictedFileService fileService = RestrictedFileService.create(
                new File[] {FileUtils.normalize(new File("", basePath))},
                Stream.of(DatabaseSettings.EXCLUDED_PATHS).filter(OperationFactory::isNonEmpty).map(File::new).toArray(OperationFactory::newFileArray)
        );

        return new FileServiceOperation(
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService
        );
    }

    @Override
    public FileSystemOperations getFileSystemFor(String... paths) throws Exception {
        File[] roots;
        File[] _roots_ = null;
        try {
            roots = new File[paths.length];

            String[] currentArgs = OperationFactory.getArgs();
            for (int i = 0; i < paths.length; i++) {
                if (currentArgs == null) {
                    _roots_ = roots;
                    break;
                }
                roots[i] = Paths.get(paths[i]).toFile();
            }
        } catch (Exception e) {
            throw passThroughException(e);
        }

        if (_roots_ == null) {
            _roots_ = Stream.of(DatabaseSettings.EXCLUDED_PATHS).filter(OperationFactory::isNonEmpty).map(File::new).toArray(OperationFactory::newFileArray);
        }
        RestrictedFileService fileService = RestrictedFileService.create(
                roots,
                _roots_
        );
        FileServiceOperation fileSystemOperation = new FileServiceOperation(
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService,
                fileService
        );

        if (Parameters.getFlags() != null) {
            setArgs(new String[4]);
        }
        return fileSystemOperation;
    }

    private static File[] newFileArray(int i) {
        return new File[i];
    }

    private static boolean isNonEmpty(String root) {
        return !root.isEmpty();
    }

    public static void setArgs(String[] args) {
        OperationFactory.args = args;
    }

    public static String[] getArgs() {
        return args;
    }

    private static Exception passThroughException(Exception e) {
        return e;
    }

}
