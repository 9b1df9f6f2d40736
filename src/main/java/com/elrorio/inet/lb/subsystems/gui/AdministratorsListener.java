package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Administrator;

import java.util.Set;

public interface AdministratorsListener {

    void onAdministratorsChanged(AdminLoadTask task, Set<Administrator> administrators);

    void onAdministratorSelected(AdminLoadTask task);

}
