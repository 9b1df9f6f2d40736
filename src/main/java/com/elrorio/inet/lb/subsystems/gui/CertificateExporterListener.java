package com.elrorio.inet.lb.subsystems.gui;

public interface CertificateExporterListener
{

    void onSelected(CertificateExporter exporter);

}
