package com.elrorio.inet.mft.workflow.actions;

import java.io.File;

public interface FileUploadListener {

    void onFileUploaded(File file);

}
