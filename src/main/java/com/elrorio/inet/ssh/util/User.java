/*
 * Holds SSH login credentials: a required name, an optional password and an optional key pair. Key
 * pairs can be given directly or parsed from a file or string through one shared KeyPairAssembler,
 * whose format list is therefore common to every User.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyPair;

public class User implements Serializable {

    /**
     * Static and shared by all instances, so it is never serialized with a User.
     */
    private static final KeyPairAssembler KEY_ASSEMBLER = new KeyPairAssembler();

    private String name;

    private String password;

    private KeyPair keyPair;

    public User(String name, String password, KeyPair keyPair) {
        setName(name);
        setPassword(password);
        setKeyPair(keyPair);
    }

    public User(String name, String password) {
        this(name, password, null);
    }

    public User(String name, KeyPair keyPair) {
        this(name, null, keyPair);
    }

    public User(String name, File keyFile, String keyFilePassword)
            throws IOException {
        this(name, null, keyFile, keyFilePassword);
    }

    public User(String name, String password, File keyFile,
            String keyFilePassword) throws IOException {
        // The key file is parsed before the delegated constructor runs, so an IO or parse failure
        // means no User is built.
        this(name, password, KEY_ASSEMBLER.restoreKeyPair(keyFile,
                keyFilePassword));
    }

    public User(User that) {
        setName(that.name);
        setPassword(that.password);
        // The KeyPair reference is shared with the source user, not copied.
        setKeyPair(that.keyPair);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setName(String name) {
        // Name is the only field that must be non-null; password and key pair accept null.
        Assert.notNull(name);
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setKeyPair(File keyFile, String filePassword) throws IOException {
        // The existing key pair is replaced only if parsing succeeds; when parsing throws, the old
        // pair stays.
        setKeyPair(KEY_ASSEMBLER.restoreKeyPair(keyFile,
                filePassword));
    }

    public void setKeyPair(String key, String password) throws FormatException {
        setKeyPair(KEY_ASSEMBLER.restoreKeyPair(key,
                password));
    }

}
