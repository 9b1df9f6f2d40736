/*
 * Command line tool that generates a key pair with the algorithm named by -type, using the
 * BouncyCastle provider. It writes the pair through PKCS8KeyPairFile to the -file value plus
 * ".prv", and the public key through SshPublicKeyFile to the same value plus ".pub". Arguments are
 * parsed into the shared CommandLine first; rejected ones print usage and exit with status 1.
 */
package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.SshPublicKeyFile;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 Command line application for generating license key files
 */
public final class KeyGenerationApplication {
    private static final PairOption TYPE_OPT = new PairOption("-type", "algorithm type: [rsa | dsa]", true, Integer.MAX_VALUE);
    private static final PairOption FILE_OPT = new PairOption("-file", "output file", true, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        TYPE_OPT, FILE_OPT
    });

    /**
     Main method
     @param args command line arguments
     */
    public static void main(final String[] args) {
        setupArguments(args);
        // The provider must be registered before getInstance asks for it by the name "BC", or that
        // lookup fails.
        Security.addProvider(new BouncyCastleProvider());
        try {
            // No initialize call is made, so the provider's default key size and parameters are
            // used.
            KeyPairGenerator keygen = KeyPairGenerator.getInstance(CMD.getOptionValue(TYPE_OPT), "BC");
            KeyPair keyPair = keygen.generateKeyPair();
            String file = CMD.getOptionValue(FILE_OPT);
            new PKCS8KeyPairFile(new File(file + ".prv")).setKeyPair(new KeyPairRecord(keyPair));
            new SshPublicKeyFile(new File(file + ".pub")).setPublicKey(new PublicKeyRecord(keyPair.getPublic()));
        } catch (Throwable t) {
            System.out.println("Error: " + t.getMessage());
        }
    }

    private static void setupArguments(String[] args) {
        try {
            CMD.setArguments(args);
        } catch (Throwable t) {
            // Catches Throwable, so any failure while setting the arguments prints usage and
            // exits.
            System.out.println("Usage: " + KeyGenerationApplication.class + " " + CMD);
            System.exit(1);
        }
    }
}
