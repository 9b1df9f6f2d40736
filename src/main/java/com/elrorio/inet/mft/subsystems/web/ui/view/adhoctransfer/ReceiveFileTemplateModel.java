package com.elrorio.inet.mft.subsystems.web.ui.view.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ReceiveFileData;
import com.elrorio.inet.mft.subsystems.web.ui.view.FormTemplateModel;

public interface ReceiveFileTemplateModel extends FormTemplateModel<ReceiveFileData> {}
