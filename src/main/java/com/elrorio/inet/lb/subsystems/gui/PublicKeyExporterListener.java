package com.elrorio.inet.lb.subsystems.gui;

public interface PublicKeyExporterListener
{

    void onResult(PublicKeyExporter exporter);

}
