package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.OpenSSHFingerprintFormatter;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64PublicKeyReader;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EncodedPublicKeyReader;
import com.elrorio.util.PemPublicKeyReader;
import com.elrorio.util.PublicKeyReader;
import com.elrorio.util.ServerContext;
import com.elrorio.util.SshPublicKeyReader;
import com.elrorio.util.SshPublicKeyWriter;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.List;

public class SshHostKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final List<DataReader<PublicKey>> keyReaders;
    private static final SshPublicKeyWriter keyWriter = new SshPublicKeyWriter(null);
    private static final OpenSSHFingerprintFormatter fingerprintFormatter = new OpenSSHFingerprintFormatter();
    private final ServerContext keyLoader;
    private final SshParameters sshParameters;

    public SshHostKeyHandler(ServerContext keyLoader, SshParameters sshParameters) {
        Assert.notNull(keyLoader);
        this.keyLoader = keyLoader;
        this.sshParameters = sshParameters;
    }

    public void handle(FileKeyProvider keyProvider) throws Exception {
        PublicKey hostKey = readPublicKeyFile(new File(keyProvider.getFile()));
        applyHostKey(hostKey);

    }

    public void handle(ServerKeyProvider keyProvider) throws Exception {
        PublicKey hostKey = loadPublicKeyByAlias(keyProvider.getKeyAlias());
        applyHostKey(hostKey);
    }

    private PublicKey loadPublicKeyByAlias(String keyAlias) throws Exception {
        PublicKeyRequest keyEntry = keyLoader.execute(new PublicKeyRequest(keyAlias));
        return keyEntry.getPublicKey();
    }

    private PublicKey readPublicKeyFile(File file) throws Exception {
        byte[] keyData = StreamUtils.readBytes(file);
        for (DataReader<PublicKey> reader : keyReaders) {
            try {
                java.io.InputStream keyStream = new ByteArrayInputStream(keyData);
                return reader.read(keyStream);
            } catch (Throwable ex) {
                // try the next key format unless told to stop
                if (AbstractService.stopOnFailure) {
                    break;
                }
            }
        }
        throw new Exception(strings[0]);
    }

    private void applyHostKey(PublicKey hostKey) throws Exception {
        String hostKeyFingerprint = fingerprintOf(hostKey);
        SshHostKeys hostKeys = new SshHostKeys();
        InetAddress sshHostname = InetAddress.getByName(sshParameters.getSshHostname());
        hostKeys.addKey(sshHostname, hostKeyFingerprint);
        HostKeyFingerprintVerifier verifier = new HostKeyFingerprintVerifier(hostKeys);
        sshParameters.setHostKeyVerifier(verifier);
    }

    private String fingerprintOf(PublicKey key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keyWriter.write(key, out);
        return fingerprintFormatter.format(out.toByteArray());
    }

    private static final String[] strings;

    static {
        String[] decrypted_strings = new String[3];
        char[] data = "".toCharArray();
        int key_idx = 0;
        char[] var = data;
        for (int var_idx = 0, var_ct = var.length; var_idx < var_ct; var_idx++) {
            char dec_char = var[var_idx];
            char enc_char;
            switch (key_idx % 5) {
                case 0:
                    enc_char = 'z';
                    break;
                case 1:
                    enc_char = '\u000b';
                    break;
                case 2:
                    enc_char = '\u004b';
                    break;
                case 3:
                    enc_char = '\u0003';
                    break;
                default:
                    enc_char = 'M';
            }
            var[var_idx] = (char) (dec_char ^ enc_char);
            key_idx++;
        }
        String decrypted_str = new String(data).intern();
        decrypted_strings[0] = decrypted_str;

        data = "".toCharArray();
        key_idx = 0;
        var = data;
        for (int var_idx = 0, var_ct = var.length; var_idx < var_ct; var_idx++) {
            char dec_char = var[var_idx];
            char enc_char;
            switch (key_idx % 5) {
                case 0:
                    enc_char = 'z';
                    break;
                case 1:
                    enc_char = '\u000b';
                    break;
                case 2:
                    enc_char = '\u004b';
                    break;
                case 3:
                    enc_char = '\u0003';
                    break;
                default:
                    enc_char = 'M';
            }
            var[var_idx] = (char) (dec_char ^ enc_char);
            key_idx++;
        }
        decrypted_str = new String(data).intern();
        decrypted_strings[1] = decrypted_str;

        data = "".toCharArray();
        key_idx = 0;
        var = data;
        for (int var_idx = 0, var_ct = var.length; var_idx < var_ct; var_idx++) {
            char dec_char = var[var_idx];
            char enc_char;
            switch (key_idx % 5) {
                case 0:
                    enc_char = 'z';
                    break;
                case 1:
                    enc_char = '\u000b';
                    break;
                case 2:
                    enc_char = '\u004b';
                    break;
                case 3:
                    enc_char = '\u0003';
                    break;
                default:
                    enc_char = 'M';
            }
            var[var_idx] = (char) (dec_char ^ enc_char);
            key_idx++;
        }
        decrypted_str = new String(data).intern();
        decrypted_strings[2] = decrypted_str;

        strings = decrypted_strings;
        keyReaders =
            CollectionUtils.asList(new DataReader[]{
                new PublicKeyReader(strings[1], null),
                new PublicKeyReader(strings[2], null),
                new PemPublicKeyReader(new PublicKeyReader(strings[1], null)),
                new PemPublicKeyReader(new PublicKeyReader(strings[2], null)),
                new EncodedPublicKeyReader(null),
                new SshPublicKeyReader(null),
                new Base64PublicKeyReader(new SshPublicKeyReader(null)),
                new Base64PublicKeyReader(new EncodedPublicKeyReader(null))});
    }
}
