package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NoticeHandler extends EventHandler {

    public void visitNotice(TextCommand notification);
}
