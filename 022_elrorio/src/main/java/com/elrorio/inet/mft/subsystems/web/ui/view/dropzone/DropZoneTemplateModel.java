/*
 * Page model contract for the drop zone view, exposing the zone id and the upload-form and
 * transfer-type switches.
 */
package com.elrorio.inet.mft.subsystems.web.ui.view.dropzone;

import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

public interface DropZoneTemplateModel extends TemplateModel {

    String getDropZoneId();

    boolean isFileUploadMetadataRequired();

    boolean isFileTransferTypeControlAllowed();
}
