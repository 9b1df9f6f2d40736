package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;

public interface FormTemplateModel<T> extends TemplateModel {

	ResponseResult getResponseResult();

	T getParameters();
}
