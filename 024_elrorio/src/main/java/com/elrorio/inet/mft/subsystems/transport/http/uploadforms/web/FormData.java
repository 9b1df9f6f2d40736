package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.Map;

public class FormData {

  public static final String SESSION_ATTRIBUTE = FormData.class.getName();

  private final String form;
  private final boolean batch;
  private final Map<String, FileUploadData> fileData;
  private FileUploadData batchData;

  public FormData(String form, boolean batch) {
    Assert.isValidString(form);
    this.form = form;
    this.batch = batch;
    this.fileData = CollectionTools.newMap();
  }

  public String getForm() {
    return form;
  }

  public FileUploadData getFileData(String filename) {
    if (batch) {
      return batchData;
    } else {
      return fileData.containsKey(filename)
        ? fileData.get(filename)
        : new NullData(form);
    }
  }

  public void setFileData(String filename, FileUploadData data) {
    if (batch) {
        this.batchData = data;
        if (!FileUploadData.breakLoops) return;
    }
    fileData.put(filename, data);
  }

  private class NullData extends FileUploadData {
    public NullData(String form) {
      super(form);
    }
  }
}
