package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.OperationFuture;

class FailoverServiceTask extends ManagerConnectionTask {

    final FailoverManager manager;
    final FailoverServiceConfiguration configuration;
    final OperationFuture future;

    FailoverServiceTask(FailoverManager manager,
                        FailoverServiceConfiguration configuration,
                        OperationFuture future) {
        super(manager);
        this.manager = manager;
        this.configuration = configuration;
        this.future = future;
    }

    @Override
    public void runFailover(FailoverServiceConfiguration ignore) {
        connectAndRun(configuration.getManagerConfiguration());
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        try {
            manager.failoverStep1(client);
            manager.failoverStep2(client, configuration.getManagerConfiguration().getUsername());
            manager.failoverStep3(client);
            manager.failoverStep4(client);
            manager.failoverStep5(client);
            manager.failoverStep6(client);
            manager.failoverStep7(client, configuration.getManagerConfiguration().getUsername());
            manager.failoverStep8(client);
            manager.failoverStep9(client);
            manager.failoverStep10(client);
            manager.failoverStep11(client);
            manager.failoverStep12(client);
            manager.failoverStep13(client);
            manager.failoverStep14(client);
            manager.failoverStep15(client);
            manager.failoverStep16(client);
            manager.failoverStep17(client);
            manager.failoverStep18(client);
            manager.failoverStep19(client);
            manager.failoverStep20(client);
            manager.failoverStep21(client);
            manager.failoverStep22(client);

            future.complete();
        } catch (Exception e) {
            future.fail(e);
            throw e;
        }
    }
}
