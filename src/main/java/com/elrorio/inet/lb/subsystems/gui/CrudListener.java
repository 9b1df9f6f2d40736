package com.elrorio.inet.lb.subsystems.gui;

interface CrudListener {

    void onCreate(CredentialsDialog2 dialog);

    void onUpdate(CredentialsDialog2 dialog);

    void onDelete(CredentialsDialog2 dialog);
}
