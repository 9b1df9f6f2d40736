/*
 * Declares read-only strategy settings: a name, a boxed Integer timeout and a description.
 */
package com.elrorio.inet.loadbalancer;

public interface StrategySettings {

    String getName();

    Integer getTimeout();

    String getDescription();
}
