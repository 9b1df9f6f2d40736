/*
 * Records, for one XFP file, its separator-normalized path, its project name and a status code.
 * Only the status can be changed after construction.
 */
package com.pelvonia.asteria.flowengine2.exvar;

import com.pelvonia.asteria.util.file.FileUtil;

import java.io.Serializable;

/**
 * XFP 파일의 외부변수정의파일과의 동기화 상태를 나타낸다.
 *
 */
public class ExternalVariablesStatus implements Serializable {
	/**
	 * Codes run from 0 to 3, and ExternalVariablesManager.compare only produces the first three.
	 */
	public static final int SYNCHRONIZED = 0;
	public static final int EXECUTABLE = 1;
	public static final int SAVE_REQUIRED = 2;
	public static final int CHANGE_REQUIRED = 3;
	private String _projectName;
	private String _filepath;
	private int _status;
	
	static final long serialVersionUID = 7922621162653150651L;

	public ExternalVariablesStatus(String filepath, String projectName, int status) {
		_filepath = FileUtil.normalizeSeparator(filepath);
		_projectName = projectName;
		_status = status;
	}
	
	public String getProjectName() {
		return _projectName;
	}

	public String getFilePath() {
		return _filepath;
	}

	public int getStatus() {
		return _status;
	}
	
	/**
	 * 문서의 상태를 변경한다.
	 * @param status - 새로운 상태
	 */
	public void setStatus(int status) {
		_status = status;
	}

}
