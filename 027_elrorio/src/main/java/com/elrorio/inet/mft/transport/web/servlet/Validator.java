package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public interface Validator<T extends WebMsg> {

    void validate(T request, ResponseResult result);

}
