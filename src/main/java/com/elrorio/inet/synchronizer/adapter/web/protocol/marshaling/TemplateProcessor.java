package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import java.io.OutputStream;

public interface TemplateProcessor {

    void render(String templateName, Object context, OutputStream outputStream) throws Exception;

}
