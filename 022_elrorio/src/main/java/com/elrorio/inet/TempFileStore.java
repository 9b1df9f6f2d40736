package com.elrorio.inet;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;

public class TempFileStore {

    private static final String[] messages;

    static {
        String source = "";

        int position = 0;
        String[] chunks = new String[3];

        int length = source.length();
        int chunk = 3;
        int offset = -1;
        int key = 35;
        while (true) {
            offset++;
            char[] data = source.substring(offset, offset + chunk).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                data[i] = (char) (data[i] ^ (key ^ mask));
                i++;
            } while (i < data.length);
            chunks[position++] = new String(data).intern();
            offset += chunk;
            if (offset >= length) {
                break;
            }
            chunk = source.charAt(offset);
        }
        messages = chunks;
    }

    private final Path file;
    private final Path directory;
    private final CertificateSigningStrategy stageOne;
    private final SigningStrategy stageTwo;
    private final CompressedCopier stageThree;
    private final CheckedCompressedCopier stageFour;
    private final SecureFileCopier stageFive;
    private final FileCopier writer;
    private final SecurityLevel settingsA;
    private final CompressionMode settingsB;

    public static TempFileStore create(Path dir, CertificateSigningStrategy stageOne, CompressedCopier stageTwo, SecureFileCopier stageThree, SecurityLevel settingsA, CompressionMode settingsB) throws IOException {
        return new TempFileStore(createTempPath(dir), dir, stageOne, SigningStrategy.PLAIN_SIGNER, stageTwo, CheckedCompressedCopier.DEFAULT, stageThree, FileCopier.PLAIN, settingsA, settingsB);
    }

    public static TempFileStore create(Path dir, SigningStrategy stageOne, CheckedCompressedCopier stageTwo, FileCopier stageThree, SecurityLevel settingsA, CompressionMode settingsB) throws IOException {
        return new TempFileStore(createTempPath(dir), dir, CertificateSigningStrategy.PLAIN, stageOne, CompressedCopier.DEFAULT, stageTwo, SecureFileCopier.PLAIN, stageThree, settingsA, settingsB);
    }

    private static Path createTempPath(Path dir) throws IOException {
        return Files.createTempFile(dir, messages[1], messages[0]);
    }

    public TempFileStore(Path file, Path directory, CertificateSigningStrategy stageOne, SigningStrategy stageTwo, CompressedCopier stageThree, CheckedCompressedCopier stageFour, SecureFileCopier stageFive, FileCopier writer, SecurityLevel settingsA, CompressionMode settingsB) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertTrue(Files.isDirectory(directory), messages[2]);
        this.directory = directory;

        Parameters.assertNotNull(stageOne);
        this.stageOne = stageOne;
        Parameters.assertNotNull(stageFour);
        this.stageTwo = stageTwo;
        Parameters.assertNotNull(stageThree);
        this.stageThree = stageThree;
        Parameters.assertNotNull(stageFour);
        this.stageFour = stageFour;
        Parameters.assertNotNull(stageFive);
        this.stageFive = stageFive;
        this.writer = writer;

        Parameters.assertNotNull(settingsA);
        this.settingsA = settingsA;
        Parameters.assertNotNull(settingsB);
        this.settingsB = settingsB;
    }

    public long getSize() {
        try {
            return Files.size(file);
        } catch (Exception e) {
            return 0;
        }
    }

    public void importStream(InputStream in) throws Exception {
        Path tmp = null;
        Path copy = null;
        try {
            tmp = createTempPath(this.directory);
            copy = createTempPath(this.directory);

            Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);

            //Stage 1
            stageFive.copyFile(tmp, copy, settingsA);
            Path tmp2 = tmp;
            tmp = copy;
            copy = tmp2;

            //Stage 2
            stageThree.copy(tmp, copy, settingsB);
            tmp2 = tmp;
            tmp = copy;
            copy = tmp2;

            //Stage 3
            stageOne.sign(tmp, copy, settingsA);
            tmp = copy;

            Files.copy(tmp, file, StandardCopyOption.REPLACE_EXISTING);

        } finally {
            FileDeleter.delete(tmp);
            FileDeleter.delete(copy);
        }
    }

    public void exportTo(OutputStream out) throws Exception {
        Path copy = null;
        Path checked = null;
        try {
            copy = createTempPath(this.directory);
            checked = createTempPath(this.directory);

            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);

            stageTwo.sign(copy, checked, settingsA);
            Path tmp2 = copy;
            copy = checked;
            checked = tmp2;
            stageFour.copy(copy, checked, settingsB);
            copy = checked;
            writer.validate(copy);

            writer.copyTo(copy, out);

        } finally {
            FileDeleter.delete(copy);
            FileDeleter.delete(checked);
        }
    }

    public void exportSigned(OutputStream out, KeyPairRecord[] keys, Certificate[] certificates) throws Exception {
        Path copy = null;
        Path checked = null;
        try {
            copy = createTempPath(this.directory);
            checked = createTempPath(this.directory);

            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);

            stageTwo.signWithKeys(copy, checked, settingsA, keys);

            Path tmp2 = copy;
            copy = checked;
            checked = tmp2;
            stageFour.copy(copy, checked, settingsB);
            copy = checked;

            writer.validateCertificates(copy, certificates);

            writer.copyTo(copy, out);
        } finally {
            FileDeleter.delete(copy);
            FileDeleter.delete(checked);
        }
    }

    public void delete() {
        FileDeleter.delete(file);
    }

    public InputStream openInputStream(OpenOption... options) throws IOException {
        return Files.newInputStream(file, options);
    }

    public OutputStream openOutputStream(OpenOption... options) throws IOException {
        return Files.newOutputStream(file, options);
    }
}
