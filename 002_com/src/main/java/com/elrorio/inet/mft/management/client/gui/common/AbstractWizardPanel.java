/*
 * Base for wizard pages: lays out a description strip above a caller-supplied content panel inside
 * an etched, padded border, and ties wizard navigation to verification. Subclasses supply
 * isCorrect, which gates moving forward, while moving back is always permitted.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AbstractWizardPanel extends ContextPanel implements Verifiable, WizardPanel {

    protected DescriptionPanel descriptionPanel;
    protected JPanel content;

    public AbstractWizardPanel(EventContext context, JPanel content) {
        super(context);
        // A 12 pixel vertical gap separates the description strip from the content.
        setLayout(new BorderLayout(0, 12));
        descriptionPanel = new DescriptionPanel();
        add(descriptionPanel, BorderLayout.NORTH);
        // A null content panel is rejected before it is stored and added to the center.
        Assert.notNull(content);
        this.content = content;
        add(this.content, BorderLayout.CENTER);
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            UITools.createRecommendedBorder()
        ));
    }

    public boolean allowsNext() {
        return isCorrect();
    }

    public boolean allowsPrevious() {
        return true;
    }
}
