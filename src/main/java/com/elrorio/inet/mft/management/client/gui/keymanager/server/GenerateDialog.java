/*
 * Two-step wizard for creating a key: key parameters first, then certificate details. Its getters
 * pass values through from the two step panels, and the title shows the current step number out of
 * the step count.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateCertificatePanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

final class GenerateDialog extends AbstractWizard {

   // -- Attribute Keys ----------------------------------------------------

    private static final String TITLE    = "title.generate_key";

   // -- Fields ------------------------------------------------------------

    private final GenerateKeyPanel        keyPanel;
    private final GenerateCertificatePanel certPanel;

   // -- Creation ----------------------------------------------------------

    public GenerateDialog(EventContext context) {
        // No owner and an empty title; the real title is set once the steps exist, because it
        // needs the step count.
        super(null, "", context);
        this.keyPanel = new GenerateKeyPanel(this.context);
        addStep(this.keyPanel);
        this.certPanel = new GenerateCertificatePanel(this.context);
        addStep(this.certPanel);

        setTitle(getTitle());
    }

   // -- Queries -----------------------------------------------------------

    public String getTitle() {
        // Arguments are the 1-based current step and the total; on the first of the two steps they
        // are 1 and 2.
        Object[] args = {new Integer(this.currentItem + 1), new Integer(this.steps.size())};
        return new StringResource(this.context, TITLE).toString(args);
    }

    public String getAlias() {
        return this.keyPanel.getAlias();
    }

    public String getKeyType() {
        return this.keyPanel.getKeyType();
    }

    public int getKeyLength() {
        return this.keyPanel.getKeyLength();
    }

    /**
     * Creates a new generator on each call, tied to the certificate panel so it uses whatever
     * details that panel holds at that moment.
     */
    public CertificateGenerator getCertificateGenerator() {
        return new BCCertificateGenerator(this.certPanel);
    }
}
