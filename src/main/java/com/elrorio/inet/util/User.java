package com.elrorio.inet.util;

import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * Models a user
 */
public class User
  implements Serializable
{
    /**
     * This assembler is shared by all instances. It is static, so it is not part of the serialized
     * form.
     */
    private static final KeyPairAssembler KEY_ASSEMBLER = new KeyPairAssembler();


    private String name;
    private String password;
    /**
     * password and keyPair may each be null, because the two-argument constructors leave the other
     * one unset.
     */
    private KeyPair keyPair;


    /**
     * Constructs an User
     *
     * @param name name
     * @param password password
     * @param keyPair RSA or DSA key pair
     */
    public User(String name, String password, KeyPair keyPair)
    {
        // All constructors go through the setters, so the name check in setName applies to every
        // User, copies included.
        setName(name);
        setPassword(password);
        setKeyPair(keyPair);
    }


    /**
     * Constructs an User with password Authentication
     *
     * @param name user name
     * @param password user password
     */
    public User(String name, String password)
    {
        this(name, password, null);
    }


    /**
     * Constructs an User with public key Authentication
     *
     * @param name user name
     * @param keyPair RSA or DSA key pair
     */
    public User(String name, KeyPair keyPair)
    {
        this(name, null, keyPair);
    }


    /**
     * Constructs a User.
     *
     * @param name user name
     * @param keyFile private key file
     * @param keyFilePassword password for the private key file
     * @throws IOException if any i/o error occurs
     * @throws FormatException if the private key file does not conform
     * to required format
     */
    public User(String name, File keyFile, String keyFilePassword)
      throws IOException, FormatException
    {
        this(name, null, keyFile, keyFilePassword);
    }


    /**
     * Constructs a User.
     *
     * @param name user name
     * @param password user password
     * @param keyFile private key file
     * @param keyFilePassword password for the private key file
     * @throws IOException if any i/o error occurs
     * @throws FormatException if the private key file does not conform
     * to required format
     */
    public User(String name, String password, File keyFile, String keyFilePassword)
      throws IOException, FormatException
    {
        // The key file is read before the delegated constructor runs, so a read or format error
        // means no User is created.
        this(name, password, KEY_ASSEMBLER.restoreKeyPair(keyFile, keyFilePassword));
    }


    /**
     * Constructs an User as a copy of another User
     *
     * @param that another User
     */
    public User(User that)
    {
        // Fields are copied by reference, so the copy shares the same KeyPair object as the
        // original.
        setName(that.name);
        setPassword(that.password);
        setKeyPair(that.keyPair);
    }


    /**
     * @return the user name
     */
    public String getName()
    {
        return name;
    }


    /**
     * @return the user password
     */
    public String getPassword()
    {
        return password;
    }


    /**
     * @return the user RSA or DSA key pair
     */
    public KeyPair getKeyPair()
    {
        return keyPair;
    }


    /**
     * Sets the user name
     *
     * @param name user name
     */
    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }


    /**
     * Sets the user password
     *
     * @param password user password
     */
    public void setPassword(String password)
    {
        this.password = password;
    }


    /**
     * Sets RSA or DSA key pair
     *
     * @param keyPair new key pair
     */
    public void setKeyPair(KeyPair keyPair)
    {
        this.keyPair = keyPair;
    }


    /**
     * Sets RSA or DSA key pair
     *
     * @param keyFile private key file
     * @param filePassword private key file password
     * @throws IOException if any i/o error occurs
     * @throws FormatException if the private key file does not conform
     * to required format
     */
    public void setKeyPair(File keyFile, String filePassword)
      throws IOException, FormatException
    {
        setKeyPair(KEY_ASSEMBLER.restoreKeyPair(keyFile, filePassword));
    }
}
