package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReportDeleteDialog {

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    private final Component parent;
    private final Localizer messages;

    public ReportDeleteDialog(Component parent) {
        this.parent = parent;
        messages = new Localizer(STRINGS[0]);
    }

    public void confirmDelete(final ReportOperationListener operationListener, final Report reportToDelete) {
        if (JOptionPane.showConfirmDialog(parent, messages.format(STRINGS[1], reportToDelete.getName()),
                messages.getString(STRINGS[2]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            operationListener.onReportDeleted(reportToDelete);
            if (ReportPanel.mode == 0) {
                return;
            }
        }
        operationListener.onClose();
    }

    // XORs each character with a rotating five-value mask
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
