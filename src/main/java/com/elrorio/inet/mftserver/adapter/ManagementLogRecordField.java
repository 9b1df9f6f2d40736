package com.elrorio.inet.mftserver.adapter;

/**
 * Fields of the management log's records in the management REST API by which the record list is sorted and searched,
 * each with its column in the management log's table ({@link LogRecordQuery}): the record's date, the administrator's
 * host, port and user name, the domain, the action and its description.
 * <p>
 * Written from its callers (039's management REST resource of the management log service); no part holds it.
 */
public enum ManagementLogRecordField {

    date("record_date"),
    clientHost("client_host"),
    clientPort("client_port"),
    userName("user_name"),
    domainName("domain_name"),
    action("action_name"),
    description("description");

    public final String databaseField;

    ManagementLogRecordField(String databaseField) {
        this.databaseField = databaseField;
    }
}
