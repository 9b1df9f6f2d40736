package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ProductStatisticsListener;

/**
 * Action center management.
 *
 */
public interface ActionCenterManagement extends ProductStatisticsListener {

    void setName(String agentName);

    String getValue(String value) throws Exception;

    void deleteItem(String itemName) throws Exception;

    HealthCheckReport getHealthCheckReport() throws Exception;

    void runAction(String action, String... args) throws Exception;
}
