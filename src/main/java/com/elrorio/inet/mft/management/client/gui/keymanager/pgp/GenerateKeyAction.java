/*
 * Creates a new PGP key ring from the name, e-mail, algorithm and length entered in a
 * GenerateKeyPanel dialog, and adds it to the key tree under an alias built from the name and
 * e-mail. RSA gives a single RSA master key; any other algorithm gives a DSA master key with an
 * ElGamal encryption subkey. A failed generation or an alias already in the tree shows a message
 * and reopens the dialog, until a key is added or the user cancels.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class GenerateKeyAction extends ContextAction {

    private final PgpKeyTreePanel panel;
    private final Logger logger;

    public GenerateKeyAction(EventContext context, PgpKeyTreePanel panel) {
        super(context, "pgp.GenerateKeyAction.ID", "pgp.GenerateKeyAction.MNEMONIC");

        Assert.notNull(panel);

        this.panel = panel;
        logger = Logger.getLogger("elrorio.inet.mft.client");
    }

    public void actionPerformed(ActionEvent e) {
        GenerateKeyPanel generateKeyPanel = new GenerateKeyPanel(context);
        StandardDialog generateKeyDialog = new StandardDialog(null, new StringResource(context, "pgp.GenerateKeyAction.TITLE").toString(), generateKeyPanel, context);
        do {
            if (!generateKeyDialog.confirm()) {
                return;
            }
        } while (!generateKey(generateKeyPanel.getRealName(), generateKeyPanel.getEmail(), generateKeyPanel.getAlgorithm(), generateKeyPanel.getKeyLength()));
    }

    private boolean generateKey(String realName, String email, String algorithm, int keyLength) {
        try {

            // With an e-mail, the alias is the name followed by the e-mail in angle brackets, so R
            // and E give "R <E>"; an empty e-mail leaves just the name. The alias also becomes the
            // ring's user ID.
            String alias = email.length() > 0 ? realName + " <" + email + ">" : realName;

            PGPSecretKeyRing ring = generateRing(algorithm, keyLength, alias);

            // The ring has already been generated at this point; a duplicate alias drops it and
            // returns false, so the dialog appears again.
            if (panel.hasAlias(alias)) {
                showAliasErrorMessage(alias);
                return false;
            }

            panel.add(alias, ring);

            return true;

        } catch (Exception e) {
            // Any failure, including provider errors, is logged and shown with its message, and
            // returning false reopens the dialog.
            logger.log(Level.WARNING, "Error generating PGP key.", e);

            new Notification(context,
                    "pgp.GenerateKeyAction.ERROR_TITLE",
                    "pgp.GenerateKeyAction.GENRATING_ERROR_MSG")
                    .show(e.getMessage());

            return false;
        }
    }

    private PGPSecretKeyRing generateRing(String algorithm, int keyLength, String userId) throws Exception {
        // The name is compared with RSA ignoring case; every other value, not only DSA, builds a
        // DSA ring.
        return algorithm.equalsIgnoreCase("RSA") ?
                generateRSARing(keyLength, userId) :
                generateDSARing(keyLength, userId);
    }

    @SuppressWarnings({"deprecation"})
    private PGPSecretKeyRing generateRSARing(int keyLength, String userId) throws Exception {
        PGPKeyPair initialKeyPair = new PGPKeyPair(PGPPublicKey.RSA_GENERAL, generateKeyPair("RSA", null, keyLength), new Date(), "BC");
        // Symmetric algorithm 0 and a null passphrase leave the secret keys without passphrase
        // protection, which matches the null passphrase the export code passes when it reads them.
        PGPKeyRingGenerator generator =
                new PGPKeyRingGenerator(
                        PGPSignature.DEFAULT_CERTIFICATION,
                        initialKeyPair, userId,
                        0,
                        null, true, null, null,
                        new SecureRandom(), "BC");

        return generator.generateSecretKeyRing();
    }

    @SuppressWarnings({"deprecation"})
    private PGPSecretKeyRing generateDSARing(int keyLength, String userId) throws Exception {
        PGPKeyPair initialKeyPair = new PGPKeyPair(PGPPublicKey.DSA, generateKeyPair("DSA", null, keyLength), new Date(), "BC");
        PGPKeyRingGenerator generator =
                new PGPKeyRingGenerator(
                        PGPSignature.POSITIVE_CERTIFICATION,
                        initialKeyPair, userId,
                        0,
                        null, true, null, null,
                        new SecureRandom(), "BC");

        // The DSA master key can only sign, so an ElGamal subkey whose group is chosen from the
        // same key length is added for encryption.
        generator.addSubKey(generateElGamalKeyPair(keyLength));

        return generator.generateSecretKeyRing();
    }

    @SuppressWarnings({"deprecation"})
    private PGPKeyPair generateElGamalKeyPair(int keyLength) throws Exception {
        // A well-known group of the chosen length: making a new safe prime of that size can take
        // minutes.
        DHParameters group = keyLength > 1024 ? DHStandardGroups.rfc3526_2048 : DHStandardGroups.rfc2409_1024;

        ElGamalParameterSpec elParams = new ElGamalParameterSpec(group.getP(), group.getG());

        // A length of 0 makes generateKeyPair rely on the group parameters alone.
        return new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, generateKeyPair("ELGAMAL", elParams, 0), new Date(), "BC");
    }

    /**
     * Gets a Bouncy Castle generator for the algorithm. Parameters, when given, are applied before
     * a non-zero length, and the callers here pass only one of the two.
     */
    private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec params, int keyLength) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, "BC");

        if (params != null) {
            keyPairGenerator.initialize(params);
        }

        if (keyLength != 0) {
            keyPairGenerator.initialize(keyLength);
        }

        return keyPairGenerator.generateKeyPair();
    }

    private void showAliasErrorMessage(String alias) {
        new Notification(context,
                "pgp.GenerateKeyAction.ERROR_TITLE",
                "pgp.GenerateKeyAction.ALIAS_EXISTS_MSG")
                .show(alias);
    }
}
