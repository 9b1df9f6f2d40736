/*
 * A three-step wizard dialog: key parameters, certificate details, then export targets, added in
 * that order. Its getters forward to the step panels, so GenerateKeyAction reads every choice
 * through the dialog. Exporters are built on demand from the export panel's current state, and the
 * title shows the current step and the step count.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateCertificatePanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.BCCertificateGenerator;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.PublicKeyExporter;

import java.security.PrivateKey;
import java.security.cert.Certificate;

final class GenerateKeyDialog extends AbstractWizard {

    private static final String TITLE = "title.generate_key";

    private final GenerateKeyPanel keyPanel;
    private final GenerateCertificatePanel certPanel;
    private final ExportKeyPanel exportKeyPanel;

    public GenerateKeyDialog(EventContext context) {
        // Created with a null owner and an empty title; the real title is set only after all steps
        // are added.
        super(null, "", context);
        keyPanel = new GenerateKeyPanel(context);
        addStep(keyPanel);
        certPanel = new GenerateCertificatePanel(this.context);
        addStep(certPanel);
        exportKeyPanel = new ExportKeyPanel(this.context);
        addStep(exportKeyPanel);
        // getTitle uses steps.size(), so it must run after the last addStep; on the first step it
        // passes 1 and 3 to the resource.
        setTitle(getTitle());
    }

    public String getTitle() {
        Object[] parameters = new Object[]{
                new Integer(currentItem + 1),
                new Integer(steps.size())
        };
        return new StringResource(context, TITLE).toString(parameters);
    }

    public String getAlias() {
        return keyPanel.getAlias();
    }

    public String getKeyType() {
        return keyPanel.getKeyType();
    }

    public int getKeyLength() {
        return keyPanel.getKeyLength();
    }

    /**
     * Returns a new generator on each call, built around the certificate step panel.
     */
    public CertificateGenerator getCertificateGenerator() {
        return new BCCertificateGenerator(certPanel);
    }

    public String getKeyFileName() {
        return exportKeyPanel.getKeyFileName();
    }

    public KeyPairExporter getKeyPairExporter(Certificate[] certificates) {
        return exportKeyPanel.getKeyPairExporter(certificates);
    }

    public String getCertificateFileName() {
        return exportKeyPanel.getCertificateFileName();
    }

    public CertificateExporter getCertificateExporter() {
        return exportKeyPanel.getCertificateExporter();
    }

    public String getPublicKeyFileName() {
        return exportKeyPanel.getPublicKeyFileName();
    }

    /**
     * Passes the alias currently entered in the key step along with the key.
     */
    public PublicKeyExporter getPublicKeyExporter(PrivateKey key) {
        return exportKeyPanel.getPublicKeyExporter(getAlias(), key);
    }

}
