package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class Record {

    public  static final String     NO_ENCRYPTION = "".intern();
    private static final String[] messages        = {
            "".intern(),
            "".intern(),
            "".intern() };

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map    commentMap;
    private final byte[] keyPairData;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Checks.checkNotNull((Object) algorithm);
        Checks.checkNotNull((Object) encryptionAlgorithm);
        Checks.checkNotNull(comments);
        Checks.checkNotNull(keyPairData);
        this.algorithm           = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.commentMap          = new HashMap(comments);
        this.keyPairData         = (byte[]) keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment(String type) {
        return (String) commentMap.get(type);
    }

    public Iterator comments() {
        return commentMap.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    public Record decrypt(CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
        Checks.checkNotNull(factory);
        Checks.checkNotNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            Cipher decipher = factory.createDecipher(encryptionAlgorithm, keyFactory);

            byte[] keyPairData = decipher.doFinal(this.keyPairData);

            return new Record(algorithm, NO_ENCRYPTION, commentMap, keyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String algorithm, CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
        Checks.checkNotEmpty(algorithm);
        Checks.checkNotNull(factory);
        Checks.checkNotNull(keyFactory);

        try {
            Cipher dencipher = factory.createEncipher(algorithm, keyFactory);
            byte[] keyPairData = dencipher.doFinal(this.keyPairData);
            
            return new Record(this.algorithm, algorithm, commentMap, keyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();

        message.append(algorithm).append(messages[0]);
        message.append( isEncrypted() ? messages[1] : messages[2]);

        return message.toString();
    }

}
