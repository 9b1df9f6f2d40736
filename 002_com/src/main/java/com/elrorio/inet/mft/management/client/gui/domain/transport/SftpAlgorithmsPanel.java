/*
 * Shows the SFTP key exchange, cipher, MAC and compression algorithms as four tabs of selectable
 * lists. Each list is filled with the supported values from the default SftpAlgorithms
 * configuration. The constructor fetches that configuration once, builds one ListPanel per
 * category and hooks each list to a ListPanelListener, so no list can lose its last selected
 * entry. Each get and set pair reads or replaces the selection of one list as a string array.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.client.gui.common.TabbedPanel;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.tools.StringResource;

class SftpAlgorithmsPanel extends TabbedPanel {

    private static final String KEX_TITLE = "sftp_algorithms_panel.title.kex";
    private static final String CIPHER_TITLE = "sftp_algorithms_panel.title.cipher";
    private static final String MAC_TITLE = "sftp_algorithms_panel.title.mac";
    private static final String COMPRESSION_TITLE = "sftp_algorithms_panel.title.compression";

    private final ListPanel panel;
    private final ListPanel cipherPanel;
    private final ListPanel macPanel;
    private final ListPanel compressionPanel;

    public SftpAlgorithmsPanel(EventContext eventContext) throws Throwable {

        super(eventContext);
        
        // Runs the default configurations task while the panel is being built and picks the
        // SftpAlgorithms entry by class, so the lists offer every supported value and the setters
        // later mark which of them are chosen.
        SftpAlgorithms algorithms = (SftpAlgorithms) (new GetDefaultConfigurationsTask(context).perform()).findConfiguration(SftpAlgorithms.class);

        panel = new ListPanel(context, algorithms.getSupportedKexes());
        // The listener is not kept in a field; it is built on this JList so that the rule
        // forbidding deselection of the last selected algorithm applies to it.
        new ListPanelListener(panel.getList().asJList(), context);

        cipherPanel = new ListPanel(context, algorithms.getSupportedCiphers());
        new ListPanelListener(cipherPanel.getList().asJList(), context);

        macPanel = new ListPanel(context, algorithms.getSupportedMacs());
        new ListPanelListener(macPanel.getList().asJList(), context);

        compressionPanel = new ListPanel(context, algorithms.getSupportedCompressions());
        new ListPanelListener(compressionPanel.getList().asJList(), context);

        // Tabs are added in the order key exchange, cipher, MAC, compression, with titles looked
        // up as string resources from the context.
        tabs.addTab(new StringResource(context, KEX_TITLE).toString(), panel);
        tabs.addTab(new StringResource(context, CIPHER_TITLE).toString(), cipherPanel);
        tabs.addTab(new StringResource(context, MAC_TITLE).toString(), macPanel);
        tabs.addTab(new StringResource(context, COMPRESSION_TITLE).toString(), compressionPanel);
    }

    public String[] getKexAlgorithms() {
        
        // Returns whatever ListPanel reports as selected in the key exchange list; the other
        // getters and setters follow the same pattern for their own list.
        return panel.getSelectedElements();
    }

    public void setKexAlgorithms(String[] selections) {
        
        panel.setSelectedElements(selections);
    }

    public String[] getCipherAlgorithms() {

        return cipherPanel.getSelectedElements();
    }

    public void setCipherAlgorithms(String[] selections) {
        
        cipherPanel.setSelectedElements(selections);
    }

    public String[] getMacAlgorithms() {

        return macPanel.getSelectedElements();
    }

    public void setMacAlgorithms(String[] selections) {

        macPanel.setSelectedElements(selections);
    }

    public String[] getCompressionAlgorithms() {

        return compressionPanel.getSelectedElements();
    }

    public void setCompressionAlgorithms(String[] selections) {
        
        compressionPanel.setSelectedElements(selections);
    }
}
