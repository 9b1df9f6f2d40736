package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.PathUtils;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;

public class ProtectedFileStore {

    private final Path sourcePath;

    private final Path directory;

    private final CertificateFileCopier certificateCopier;

    private final SecureFileCopier copier;

    private final FileCopier transformer;

    private final FileCopier2 fileCopier;

    private final Verifier2 verifier;

    private final Protector protector;

    private final CipherSuiteSelection securityMode;

    private final CompressionMode compressionMode;

    private static final String[] strings;

    public static ProtectedFileStore create(Path directory,
            CertificateFileCopier copier,
            FileCopier transformer,
            Verifier2 verifier,
            CipherSuiteSelection securityMode,
            CompressionMode compressionMode) throws IOException {
        return new ProtectedFileStore(createTempPath(directory),
                directory,
                copier,
                SecureFileCopier.PLAIN,
                transformer,
                FileCopier2.DEFAULT,
                verifier,
                Protector.DEFAULT,
                securityMode,
                compressionMode);
    }

    public static ProtectedFileStore create(Path directory,
            SecureFileCopier fileCopier,
            FileCopier2 copier,
            Protector protector,
            CipherSuiteSelection securityMode,
            CompressionMode compressionMode) throws IOException {
        return new ProtectedFileStore(createTempPath(directory),
                directory,
                CertificateFileCopier.PLAIN,
                fileCopier,
                FileCopier.DEFAULT,
                copier,
                Verifier2.DEFAULT,
                protector,
                securityMode,
                compressionMode);
    }

    private static Path createTempPath(Path directory) throws IOException {
        return Files.createTempFile(directory, strings[2], strings[1]);
    }

    public ProtectedFileStore(Path sourcePath,
            Path directory,
            CertificateFileCopier certificateCopier,
            SecureFileCopier copier,
            FileCopier transformer,
            FileCopier2 fileCopier,
            Verifier2 verifier,
            Protector protector,
            CipherSuiteSelection securityMode,
            CompressionMode compressionMode) {
        Parameters.assertNotNull(sourcePath);
        this.sourcePath = sourcePath;
        Parameters.assertTrue(Files.isDirectory(directory), strings[0]);
        this.directory = directory;
        Parameters.assertNotNull(certificateCopier);
        this.certificateCopier = certificateCopier;
        Parameters.assertNotNull(fileCopier);
        this.copier = copier;
        Parameters.assertNotNull(transformer);
        this.transformer = transformer;
        Parameters.assertNotNull(fileCopier);
        this.fileCopier = fileCopier;
        Parameters.assertNotNull(verifier);
        this.verifier = verifier;
        this.protector = protector;
        Parameters.assertNotNull(securityMode);
        this.securityMode = securityMode;
        Parameters.assertNotNull(compressionMode);
        this.compressionMode = compressionMode;
    }

    public long getSize() {
        try {
            return Files.size(sourcePath);
        } catch (Exception e) {
            return 0;
        }
    }

    public void importStream(InputStream in) throws Exception {
        Path target = null;
        Path temp = null;
        try {
            target = createTempPath(directory);
            temp = createTempPath(directory);
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            verifier.verify(target, temp, securityMode);
            Path tmp = target;
            target = temp;
            temp = tmp;
            transformer.copyFile(target, temp, compressionMode);
            tmp = target;
            target = temp;
            temp = tmp;
            certificateCopier.copy(target, temp, securityMode);
            target = temp;
            Files.copy(target, sourcePath, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            PathUtils.deleteQuietly(target);
            PathUtils.deleteQuietly(temp);
        }
    }

    public void exportTo(OutputStream outStream) throws Exception {
        Path temp = null;
        Path source = null;
        try {
            temp = createTempPath(directory);
            source = createTempPath(directory);
            Files.copy(sourcePath, temp, StandardCopyOption.REPLACE_EXISTING);
            copier.copy(temp, source, securityMode);
            Path tmp = temp;
            temp = source;
            source = tmp;
            fileCopier.copy(temp, source, compressionMode);
            temp = source;
            protector.protect(temp);
            protector.writeTo(temp, outStream);
        } finally {
            PathUtils.deleteQuietly(temp);
            PathUtils.deleteQuietly(source);
        }
    }

    public void exportTo(OutputStream fos, KeyPairRecord[] keys, Certificate[] cert) throws Exception {
        Path temp = null;
        Path source = null;
        try {
            temp = createTempPath(directory);
            source = createTempPath(directory);
            Files.copy(sourcePath, temp, StandardCopyOption.REPLACE_EXISTING);
            copier.copy(temp, source, securityMode, keys);
            Path tmp = temp;
            temp = source;
            source = tmp;
            fileCopier.copy(temp, source, compressionMode);
            temp = source;
            protector.protect(temp, cert);
            protector.writeTo(temp, fos);
        } finally {
            PathUtils.deleteQuietly(temp);
            PathUtils.deleteQuietly(source);
        }
    }

    public void delete() {
        PathUtils.deleteQuietly(sourcePath);
    }

    public InputStream openInputStream(OpenOption... options) throws IOException {
        return Files.newInputStream(sourcePath, options);
    }

    public OutputStream openOutputStream(OpenOption... options) throws IOException {
        return Files.newOutputStream(sourcePath, options);
    }

    static {
        // Decodes the packed string table: each chunk is prefixed by its length.
        String[] decoded = new String[3];
        int stringIdx = 0;
        String packed = "";
        int len = "".length();
        char c = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + c).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[charIdx] = (char) (chars[charIdx] ^ (57 ^ mask));
                charIdx++;
            } while (charIdx < chars.length);
            decoded[stringIdx++] = new String(chars).intern();
            if ((position += c) < len) {
                c = packed.charAt(position);
            } else {
                break;
            }
        }

        strings = decoded;
    }
}
