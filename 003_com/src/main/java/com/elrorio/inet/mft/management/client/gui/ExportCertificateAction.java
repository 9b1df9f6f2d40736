package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

public class ExportCertificateAction extends ContextAction
{
    private static final String dialogTitle;
    private static final String errorMessage;
    private static final String name;
    private static final String errorTitle;
    private static final String overwriteTitle;
    private static final String overwriteMessage = decode(decodeChars(""));
    private static final String description;
    private final EventFlags keyStoreModel;

    static
    {
        description = decode(decodeChars(""));
        errorMessage = decode(decodeChars(""));
        name = decode(decodeChars(""));
        errorTitle = decode(decodeChars(""));
        overwriteTitle = decode(decodeChars(""));
        dialogTitle = decode(decodeChars(""));
    }

    public ExportCertificateAction(EventContext context, EventFlags keyStoreModel)
    {
        super(context, name, description);
        Assert.notNull(keyStoreModel);
        this.keyStoreModel = keyStoreModel;
    }

    public void actionPerformed(ActionEvent event)
    {
        boolean singleAttempt = EventFlags.singleAttempt;
        KeyEntry keyEntry = keyStoreModel.getSelectedEntry();
        if (keyEntry == null)
            return;
        KeyExportPanel2 keyExportPanel = new KeyExportPanel2(context, keyEntry instanceof CertificateInfoPanel);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(),
                keyExportPanel, context);
        // re-show the dialog until the export succeeds or the user cancels
        while (!showDialog(dialog))
        {
            if (keyEntry instanceof CertificateInfoPanel)
            {
                CertificateRecord certificateRecord = ((CertificateInfoPanel) keyEntry).getCertificateRecord();
                PublicKeyRecord publicKeyRecord = new PublicKeyRecord(certificateRecord.getPublicKey(),
                        certificateRecord.getCreationDate());
                boolean success = exportCertificate(certificateRecord, keyExportPanel.getCertificatePath(),
                        keyExportPanel.createCertificateExporter())
                        && exportPublicKey(publicKeyRecord, keyExportPanel.getPublicKeyPath(),
                        keyExportPanel.createPublicKeyExporter(keyEntry.getAlias(), null));
                if (success)
                    return;
                if (!singleAttempt)
                    continue;
            }
            if (exportPublicKey(((PublicKeyPanel) keyEntry).getKeyRecord(), keyExportPanel.getPublicKeyPath(),
                    keyExportPanel.createPublicKeyExporter(keyEntry.getAlias(), null)) || singleAttempt)
                return;
        }
    }

    private boolean showDialog(StandardDialog dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean exportCertificate(CertificateRecord certificate, String path, CertificateExporter exporter)
    {
        if (exporter == null)
            return true;
        try
        {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath()))
                return false;
            exporter.setCertificate(certificate);
        }
        catch (Exception e)
        {
            showError(e);
            return false;
        }
        return true;
    }

    private boolean exportPublicKey(PublicKeyRecord publicKeyRecord, String path, PublicKeyExporter exporter)
    {
        if (exporter == null)
            return true;
        try
        {
            File file = new File(path);
            if (file.exists() && !confirmOverwrite(file.getAbsolutePath()))
                return false;
            exporter.setPublicKey(publicKeyRecord);
        }
        catch (Exception e)
        {
            showError(e);
            return false;
        }
        return true;
    }

    private boolean confirmOverwrite(String path)
    {
        Confirmation oc = new Confirmation(context, overwriteTitle, overwriteMessage);
        return oc.show(path);
    }

    private void showError(Exception e)
    {
        Notification error = new Notification(context, errorMessage, errorTitle, 0);
        error.show((e.getMessage() != null) ? e.getMessage() : e.toString());
    }

    /**
     * First step of decoding an XOR-encoded string.
     */
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 102;
        return chars;
    }

    private static String decode(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 57 : ((i % 5) == 1 ? 62 : ((i % 5) == 2 ? 41 : ((i % 5) == 3 ? 56 : 102))));
        return new String(s).intern();
    }
}
