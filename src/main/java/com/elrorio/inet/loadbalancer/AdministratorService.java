package com.elrorio.inet.loadbalancer;

import java.util.Set;

public interface AdministratorService {

    /**
     * Gets the administrators.
     *
     * @return the administrators
     *
     * @throws com.elrorio.inet.loadbalancer.LoadBalancerException if an error occurs
     */
    Set<Administrator> getAdministrators() throws LoadBalancerException;

    void setAdministrators(Set<Administrator> administrators) throws LoadBalancerException;

    Administrator authenticate(String userName, String password) throws AuthenticationException, LoadBalancerException;
}
