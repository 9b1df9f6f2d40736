package com.elrorio.inet.mftserver.operation;

public interface AdministratorList extends Listable<AdministratorInfo> {
}
