package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * {@link ExportKeyAction} provides access to certificate/public key export dialog
 * for exporting certificates to a local machine.
 */
public class ExportKeyAction extends ContextAction {

    private static final String actionName = xorDecode( toXorChars("") );

    private static final String actionDescription = xorDecode( toXorChars("") );

    private static final String dialogTitle = xorDecode( toXorChars("") );

    private static final String confirmTitle = xorDecode( toXorChars("") );

    private static final String confirmMessage = xorDecode( toXorChars("") );

    private static final String notifyTitle = xorDecode( toXorChars("") );

    private static final String errorMessage = xorDecode( toXorChars("") );

    private final KeyManagerPanel keyManager;

    /**
     * Construct new instance of {@link ExportKeyAction} for the specified <code>keyManager</code>.
     *
     * @param context {@link EventContext} for the event.
     * @param keyManager {@link KeyManagerPanel} which this action will be associated.
     * @throws IllegalArgumentException If <code>keyManager</code> is <code>null</code>.
     */
    public ExportKeyAction(EventContext context, KeyManagerPanel keyManager) {
        super( context, actionName, actionDescription );

        Assert.notNull( keyManager );
        this.keyManager = keyManager;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event THe action event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        boolean stopAfterFirst = KeyManagerPanel.stopAfterFirst;

        KeyPairItem keyPairItem = keyManager.getSelectedEntry();
        if (keyPairItem == null) {
            return;
        }

        KeyExportPanel exportPanel = new KeyExportPanel(context, true);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), exportPanel, context);

        KeyPairRecord keyPairRecord;
        CertificateRecord certificateRecord;
        PublicKeyRecord publicKeyRecord;

        do {
            if (runExportDialog(dialog)) {
                return;
            }

            keyPairRecord = keyPairItem.getKeyPairRecord();
            certificateRecord = new CertificateRecord( keyPairRecord.getCertificates()[0], keyPairRecord.getCreationDate() );
            publicKeyRecord = new PublicKeyRecord( keyPairRecord.getCertificates()[0].getPublicKey(), keyPairRecord.getCreationDate() );
        }
        while ((!exportCertificate(certificateRecord, exportPanel.getCertificatePath(), exportPanel.createCertificateExporter()) ||
               !exportPublicKey(publicKeyRecord, exportPanel.getPublicKeyPath(), exportPanel.createPublicKeyExporter(keyPairItem.getAlias(), keyPairItem.getKeyPairRecord().getPrivate())))
               && !stopAfterFirst);
    }

    private boolean runExportDialog(StandardDialog dialog) {
        dialog.setVisible( true );
        dialog.dispose();

        return dialog.isCanceled();
    }

    private boolean exportCertificate( CertificateRecord certificateRecord, String certificatePath, CertificateExporter exporter ) {
        if (exporter == null) {
            return true;
        }

        try {
            File certificateFile = new File( certificatePath );
            if (certificateFile.exists() && !confirmOverwrite( certificateFile.getAbsolutePath() )) {
                return false;
            }

            exporter.setCertificate( certificateRecord );
            return true;
        }
        catch (Exception e) {
            showError( e );
            return false;
        }
    }

    private boolean exportPublicKey( PublicKeyRecord publicKeyRecord, String publicKeyPath, PublicKeyExporter exporter ) {
        if (exporter == null) {
            return true;
        }

        try {
            File publicKeyFile = new File( publicKeyPath );
            if (publicKeyFile.exists() && !confirmOverwrite( publicKeyFile.getAbsolutePath() )) {
                return false;
            }

            exporter.setPublicKey( publicKeyRecord );
            return true;
        }
        catch (Exception e) {
            showError( e );
            return false;
        }
    }

    private boolean confirmOverwrite( String path ) {
        return new Confirmation(context, confirmTitle, confirmMessage).show( path );
    }

    private void showError( Exception e ) {
        Notification notification = new Notification(context, notifyTitle, errorMessage, 0);
        notification.show( e.getMessage() != null ? e.getMessage() : e.toString() );
    }

    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Reverses the character masking applied to the string constants.
    private static String xorDecode( char[] chars ) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorKey = i % 5 == 0 ? 97 : i % 5 == 1 ? 44 : i % 5 == 2 ? 35 : i % 5 == 3 ? 98 : 36;
            chars[i] ^= xorKey;
        }
        return new String(chars).intern();
    }

}
