package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.TriggerServices;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DelegatingAccountReader implements DataReader<List<Account>> {
    private final TriggerServices operation;

    public DelegatingAccountReader(TriggerServices an_operation) {
        Parameters.assertNotNull(an_operation);
        operation = an_operation;
    }

    @Override
    public List<Account> read(InputStream an_input_stream) throws IOException {
        return operation.readAccounts(an_input_stream);
    }
}
