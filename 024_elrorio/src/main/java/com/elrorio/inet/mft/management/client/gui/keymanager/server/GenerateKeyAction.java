package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.KeyPairTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

/**
 * {@link GenerateKeyAction} provides access to a key generation wizard, and will add the
 * key to the specified <code>keyManager</code> if it generates successfully.
 */
final class GenerateKeyAction extends ContextAction {

    private static final String actionName = xorDecode( toXorChars("") );

    private static final String actionDescription = xorDecode( toXorChars("") );

    private static final String existsTitle = xorDecode( toXorChars("") );

    private static final String existsMessage = xorDecode( toXorChars("") );

    private static final String errorTitle = xorDecode( toXorChars("") );

    private static final String errorMessage = xorDecode( toXorChars("") );

    private final KeyManagerPanel keyManager;

    /**
     * Construct new instance of {@link GenerateKeyAction} for the given <code>keyManager</code>.
     *
     * @param context {@link EventContext} for the action.
     * @param keyManager {@link KeyManagerPanel} for which this action will be associated.
     * @throws IllegalArgumentException If <code>keyManager</code> is <code>null</code>.
     */
    public GenerateKeyAction(EventContext context, KeyManagerPanel keyManager) {
        super(context, actionName, actionDescription);

        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    /**
     * Handle the specified <code>event</code> fired for this action.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        boolean stopAfterFirst = KeyManagerPanel.stopAfterFirst;

        KeyPairImportWizard generateWizard = new KeyPairImportWizard(context);

        while (!runGenerateDialog(generateWizard)) {
            if (keyManager.containsAlias(generateWizard.getAlias())) {
                showMessage( generateWizard.getAlias() );
                if (!stopAfterFirst)
                    continue;
            }

            try {
                KeyPairTask keyPairTask = new KeyPairTask(
                    context, generateWizard.getKeyPassword(), generateWizard.getKeySize(),
                    generateWizard.getCertificateImporter()
                ).generate();

                KeyPair keyPair = keyPairTask.getKeyPair();
                Certificate cert = keyPairTask.getCertificate();

                KeyPairItem keyPairItem = new KeyPairItem(
                    context, generateWizard.getAlias(), new KeyPairRecord(keyPair, new Certificate[]{ cert })
                );
                keyManager.addEntry( keyPairItem );

                return;
            }
            catch (Throwable t) {
                showError( t );
            }
        }
    }

    private boolean runGenerateDialog( KeyPairImportWizard generateWizard ) {
        generateWizard.setVisible( true );
        generateWizard.dispose();

        return generateWizard.isCanceled();
    }

    private void showMessage( String importingAlias ) {
        Notification notification = new Notification(
            context, existsTitle, existsMessage, 0);

        notification.show( importingAlias );
    }

    private void showError( Throwable t ) {
        Notification notification = new Notification(
            context, errorTitle, errorMessage, 0);

        notification.show( t.getMessage() );
    }

    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Reverses the character masking applied to the string constants.
    private static String xorDecode( char[] chars ) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorKey = i % 5 == 0 ? 98 : i % 5 == 1 ? 73 : i % 5 == 2 ? 59 : i % 5 == 3 ? 63 : 18;
            chars[i] ^= xorKey;
        }
        return new String(chars).intern();
    }

}
