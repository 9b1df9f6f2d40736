package com.elrorio.inet.mft.subsystems;

import java.sql.PreparedStatement;

interface SqlBinding {

    String getSql();

    int bind(PreparedStatement statement, int index) throws Exception;
}
