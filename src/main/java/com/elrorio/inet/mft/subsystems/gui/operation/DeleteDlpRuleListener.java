package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.DlpRule;

public interface DeleteDlpRuleListener {

    void onCancelled(DeleteDlpRuleTask task);

    void onCompleted(DeleteDlpRuleTask task, DlpRule rule);
}
