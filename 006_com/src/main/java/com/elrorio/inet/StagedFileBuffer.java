package com.elrorio.inet;

import com.elrorio.util.FileUtil;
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

/**
 * File-backed buffer whose content is passed through processing stages
 * when it is stored and exported.
 */
public class StagedFileBuffer {
    private final Path file;
    private final Path directory;

    private final EncryptionStage encryptionStage;
    private final CompressionStage compressionStage;
    private final SigningStage       signingStage;
    private final VerificationStage  verificationStage;
    private final ArchiveStage       archiveStage;
    private final FileVerifier outputStage;

    private final ProgressMonitor progressMonitor;
    private final TransferControl transferControl;

    public static StagedFileBuffer create(Path          directory,
                                          EncryptionStage encryption,
                                          SigningStage       signing,
                                          ArchiveStage       archive,
                                          ProgressMonitor   progress,
                                          TransferControl   control) throws IOException {
        return new StagedFileBuffer(
                createTempFile(directory),
                directory,

                encryption ,
                CompressionStage.NO_OP,
                signing    ,
                VerificationStage.NO_OP  ,
                archive    ,
                FileVerifier.NO_OP,

                progress,
                control
        );
    }

    public static StagedFileBuffer createCustom(Path             directory,
                                                CompressionStage     compression,
                                                VerificationStage verification,
                                                FileVerifier   verifier,
                                                ProgressMonitor     progress,
                                                TransferControl     control) throws IOException {
        return new StagedFileBuffer(
                createTempFile(directory),
                directory,

                EncryptionStage.NO_OP,
                compression,
                SigningStage.NO_OP,
                verification,
                ArchiveStage.NO_OP,
                verifier,

                progress,
                control
        );
    }

    private static Path createTempFile(Path directory) throws IOException {
        return Files.createTempFile(directory, strings[2], strings[0]);
    }

    public StagedFileBuffer(Path file,
                            Path directory,

                            EncryptionStage encryptionStage    ,
                            CompressionStage     compressionStage   ,
                            SigningStage       signingStage       ,
                            VerificationStage verificationStage,
                            ArchiveStage       archiveStage       ,
                            FileVerifier outputStage        ,

                            ProgressMonitor progressMonitor,
                            TransferControl transferControl) {

        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertTrue(Files.isDirectory(directory), strings[1]);
        this.directory = directory;

        Parameters.assertNotNull(encryptionStage);
        this.encryptionStage = encryptionStage;

        Parameters.assertNotNull(verificationStage);
        this.compressionStage = compressionStage;
        Parameters.assertNotNull(signingStage);
        this.signingStage = signingStage;
        Parameters.assertNotNull(verificationStage);
        this.verificationStage = verificationStage;
        Parameters.assertNotNull(archiveStage);
        this.archiveStage = archiveStage;
        this.outputStage = outputStage;

        Parameters.assertNotNull(progressMonitor);
        this.progressMonitor = progressMonitor;
        Parameters.assertNotNull(transferControl);
        this.transferControl = transferControl;
    }

    public long getSize() {
        try {
            return Files.size(file);
        } catch (Exception e) {
            return 0L;
        }
    }

    public void store(InputStream data) throws Exception {

        Path archive = null;
        Path signing = null;

        try {

            signing = createTempFile(this.directory);

            archive = createTempFile(this.directory);

            // the two temporary files take turns as source and target of each stage
            Files.copy(data, signing, StandardCopyOption.REPLACE_EXISTING);

            archiveStage.process(signing, archive, progressMonitor);

            signingStage.process(archive, signing, transferControl);

            encryptionStage.process(signing, archive, progressMonitor);

            Files.copy(archive, file, StandardCopyOption.REPLACE_EXISTING);

        } finally {
            FileUtil.delete(signing);
            FileUtil.delete(archive);
        }
    }

    public void export(OutputStream data) throws Exception {

        Path archive = null;
        Path encrypt = null;

        try {

            archive = createTempFile(this.directory);

            encrypt = createTempFile(this.directory);

            // the two temporary files take turns as source and target of each stage
            Files.copy(file, archive, StandardCopyOption.REPLACE_EXISTING);

            compressionStage.process(archive, encrypt, progressMonitor);

            verificationStage.process(encrypt, archive, transferControl);

            outputStage.verify(archive);

            outputStage.write(archive, data);

        } finally {
            FileUtil.delete(archive);
            FileUtil.delete(encrypt);
        }
    }

    public void exportSigned(OutputStream data, KeyPairRecord[] signers, Certificate[] chain) throws Exception {

        Path archive = null;
        Path encryption = null;

        try {
            archive = createTempFile(this.directory);

            encryption = createTempFile(this.directory);

            // the two temporary files take turns as source and target of each stage
            Files.copy(file, archive, StandardCopyOption.REPLACE_EXISTING);

            compressionStage.process(archive, encryption, progressMonitor, signers);

            verificationStage.process(encryption, archive, transferControl);

            outputStage.verify(archive, chain);

            outputStage.write(archive, data);

        } finally {
            FileUtil.delete(archive);
            FileUtil.delete(encryption);
        }
    }

    public void delete() {
        FileUtil.delete(file);
    }

    public InputStream openInput(OpenOption...options) throws IOException {
        return Files.newInputStream(this.file, options);
    }

    public OutputStream openOutput(OpenOption...options) throws IOException {
        return Files.newOutputStream(this.file, options);
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with 2 and a key chosen by its position
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (2 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
