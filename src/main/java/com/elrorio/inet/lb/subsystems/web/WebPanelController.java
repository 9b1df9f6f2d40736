package com.elrorio.inet.lb.subsystems.web;

public interface WebPanelController {

    void load(WebPanel view) throws Exception;

    void validate(WebPanel view) throws Exception;

    void save(WebPanel view) throws Exception;

    void cancel(WebPanel view);

}
