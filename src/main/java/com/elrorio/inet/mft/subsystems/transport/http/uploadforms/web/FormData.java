package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for storing form data
 *
 */

public class FormData {
	
	public static final String SESSION_ATTRIBUTE = FormData.class.getName();
	
	private final String form;
	private final boolean batch;
	private final Map<String, FileUploadData> fileData;

    private FileUploadData batchData;

	public FormData(String form, boolean batch) {
		Assert.isValidString(form);
		final String sessionMarker = FileUploadData.getSessionMarker();
		this.form = form;
		this.batch = batch;
		fileData = new HashMap<String, FileUploadData>();

        if (Parameters.getState() != null) {
            FileUploadData.setSessionMarker("");
        }
	}
	
	public String getForm() {
		return form;
	}
	
	public FileUploadData getFileData(String responsePath) {
		if (batch) {
			return batchData;
		} else if (fileData.containsKey(responsePath)) {
			return fileData.get(responsePath);
		}
		return new NullData(form);
	}
	
	public void setFileData(String responsePath, FileUploadData data) {
		final String sessionMarker = FileUploadData.getSessionMarker();
		if (batch) {
			batchData = data;
            if (sessionMarker == null) {
                return;
            }
        }

        fileData.put(responsePath, data);
	}
	
	private static class NullData extends FileUploadData {

		private NullData(String form) {
			super(form);
		}
		
	}	
	
}
