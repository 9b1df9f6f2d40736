package com.elrorio.inet.mft.workflow.actions;

import java.io.File;

public interface FileDownloadListener {

    void onFileDownloaded(File file);

}
