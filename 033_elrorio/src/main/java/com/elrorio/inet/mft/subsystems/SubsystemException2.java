package com.elrorio.inet.mft.subsystems;

public class SubsystemException2 extends TemplateRenderException {

    public SubsystemException2(Throwable e) {
        super(e);
    }

}
