package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.tools.StringResource;

class SftpAlgorithmsPanel extends TabbedPanel
{
    private final ListPanel kexList;
    private final ListPanel cipherList;
    private final ListPanel macList;
    private final ListPanel compressionList;

    private static final String kexTabTitle;
    private static final String cipherTabTitle;
    private static final String macTabTitle;
    private static final String compressionTabTitle;

    public SftpAlgorithmsPanel(EventContext ctx) throws Throwable
    {
        super(ctx);
        SftpAlgorithms algorithms = (SftpAlgorithms) new ConfigurationLoader(context).load().findConfiguration(SftpAlgorithms.class);

        kexList = new ListPanel(context, algorithms.getSupportedKexes());
        new MinimumSelectionListener(kexList.getList(), context);

        cipherList = new ListPanel(context, algorithms.getSupportedCiphers());
        new MinimumSelectionListener(cipherList.getList(), context);

        macList = new ListPanel(context, algorithms.getSupportedMacs());
        new MinimumSelectionListener(macList.getList(), context);

        compressionList = new ListPanel(context, algorithms.getSupportedCompressions());
        new MinimumSelectionListener(compressionList.getList(), context);

        infoPanel.addTab(new StringResource(context, kexTabTitle).toString(), kexList);
        infoPanel.addTab(new StringResource(context, cipherTabTitle).toString(), cipherList);
        infoPanel.addTab(new StringResource(context, macTabTitle).toString(), macList);
        infoPanel.addTab(new StringResource(context, compressionTabTitle).toString(), compressionList);
    }

    public String[] getSelectedKexes() {
        return kexList.getSelectedElements();
    }

    public void setSelectedKexes(String[] kexes) {
        kexList.setSelectedElements(kexes);
    }

    public String[] getSelectedCiphers() {
        return cipherList.getSelectedElements();
    }

    public void setSelectedCiphers(String[] ciphers) {
        cipherList.setSelectedElements(ciphers);
    }

    public String[] getSelectedMacs() {
        return macList.getSelectedElements();
    }

    public void setSelectedMacs(String[] macs) {
        macList.setSelectedElements(macs);
    }

    public String[] getSelectedCompressions() {
        return compressionList.getSelectedElements();
    }

    public void setSelectedCompressions(String[] compressions) {
        compressionList.setSelectedElements(compressions);
    }

    static
    {
        kexTabTitle = SftpAlgorithmsPanel.unmaskString(SftpAlgorithmsPanel.toMaskedChars(""));
        cipherTabTitle = SftpAlgorithmsPanel.unmaskString(SftpAlgorithmsPanel.toMaskedChars(""));
        macTabTitle = SftpAlgorithmsPanel.unmaskString(SftpAlgorithmsPanel.toMaskedChars(""));
        compressionTabTitle = SftpAlgorithmsPanel.unmaskString(SftpAlgorithmsPanel.toMaskedChars(""));
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x14);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int q = chars.length;
        for (int i = 0; q > i; ++i) {
            chars[i] = (char)(chars[i] ^ maskKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static char maskKey(int rem) {
        switch (rem) {
            case 0: {
                return '9';
            }
            case 1: {
                return '\u0005';
            }
            case 2: {
                return '\t';
            }
            case 3: {
                return '\u001c';
            }
            case 4: {
                return '\u0014';
            }
        }
        return '\u0000';
    }
}
