package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AlgorithmListPanel;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.tools.StringResource;

class SftpAlgorithmsPanel extends AlgorithmListPanel {

    private static final int[] MASKS = {
            111	/* 0x6f */,
            116	/* 0x74 */,
            39	/* 0x27 */,
            119	/* 0x77 */,
            80	/* 0x50 */
    };

    private static final String title = decodeToString(decodeToChars(""));
    
    private final ListPanel kexList;
    private static final String cipherTitle = decodeToString(decodeToChars(""));
    
    private final ListPanel cipherList;
    private static final String macTitle = decodeToString(decodeToChars(""));
    
    private final ListPanel macList;
    private static final String compressionTitle = decodeToString(decodeToChars(""));
    
    private final ListPanel compressionList;

    public SftpAlgorithmsPanel(EventContext context) {
        super(context);

        SftpAlgorithms configuration = (SftpAlgorithms) Registry.getServerParameters().findConfiguration(SftpAlgorithms.class);
        kexList = new ListPanel(this.context, configuration.getSupportedKexes());
        new SelectableListGuard(kexList.getList(), this.context);
        cipherList = new ListPanel(this.context, configuration.getSupportedCiphers());
        new SelectableListGuard(cipherList.getList(), this.context);
        macList = new ListPanel(this.context, configuration.getSupportedMacs());
        new SelectableListGuard(macList.getList(), this.context);
        compressionList = new ListPanel(this.context, configuration.getSupportedCompressions());
        new SelectableListGuard(compressionList.getList(), this.context);

        tabs.addTab(
                new StringResource(
                        this.context,
                        title
                ).toString(),
                kexList
        );
        tabs.addTab(
                new StringResource(
                        this.context,
                        cipherTitle
                ).toString(),
                cipherList
        );
        tabs.addTab(
                new StringResource(
                        this.context,
                        macTitle
                ).toString(),
                macList
        );
        tabs.addTab(
                new StringResource(
                        this.context,
                        compressionTitle
                ).toString(),
                compressionList
        );
    }

    public String[] getSelectedKexes() {
        return kexList.getSelectedElements();
    }

    public void setSelectedKexes(String[] selected) {
        kexList.setSelectedElements(selected);
    }

    public String[] getSelectedCiphers() {
        return cipherList.getSelectedElements();
    }

    public void setSelectedCiphers(String[] selected) {
        cipherList.setSelectedElements(selected);
    }

    public String[] getSelectedMacs() {
        return macList.getSelectedElements();
    }

    public void setSelectedMacs(String[] selected) {
        macList.setSelectedElements(selected);
    }

    public String[] getSelectedCompressions() {
        return compressionList.getSelectedElements();
    }

    public void setSelectedCompressions(String[] selected) {
        compressionList.setSelectedElements(selected);
    }

    private static char[] decodeToChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x50);
        }
        return chars;
    }

    // Decodes a string obfuscated with a rotating XOR mask.
    private static String decodeToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ MASKS[i % MASKS.length]);
        }

        return new String(chars).intern();
    }
}
