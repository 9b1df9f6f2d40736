package com.elrorio.inet.gateway;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.gateway.adapter.DataAdapter;
import com.elrorio.inet.gateway.adapter.DbConfigurationStore;
import com.elrorio.inet.gateway.adapter.JdbcClusterStore;
import com.elrorio.inet.gateway.adapter.JdbcGatewayAgentStore;
import com.elrorio.inet.gateway.adapter.JdbcProxyServiceStore;
import com.elrorio.inet.gateway.adapter.ConstraintAdapter;
import com.elrorio.inet.gateway.adapter.KeySuccessFactorDao;
import com.elrorio.inet.gateway.adapter.ViewAdapter;
import com.elrorio.inet.gateway.operation.database.DatabaseOperation;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.ManagedDataSource;
import com.elrorio.util.Preconditions;
import com.elrorio.util.SqlScriptRunner;

import java.nio.file.Path;
import java.util.List;

public class MigrationJob implements DatabaseOperation {

    private final ManagedDataSource connection;
    private final JdbcProxyServiceStore tableTask;
    private final JdbcClusterStore indexTask;
    private final DataAdapter dataTask;
    private final ViewAdapter viewTask;
    private final JdbcGatewayAgentStore sequenceTask;
    private final DbConfigurationStore triggerTask;
    private final KeySuccessFactorDao procedureTask;
    private final ConstraintAdapter constraintTask;
    private final Path workDir;
    private final MigrationPlanner planner;

    public MigrationJob(ManagedDataSource connection, JdbcProxyServiceStore tableTask, JdbcClusterStore indexTask,
                        DataAdapter dataTask, ViewAdapter viewTask, JdbcGatewayAgentStore sequenceTask,
                        DbConfigurationStore triggerTask, KeySuccessFactorDao procedureTask,
                        ConstraintAdapter constraintTask, Path workDir, MigrationPlanner planner)
    {
        Preconditions.requireNonNull(connection);
        this.connection = connection;
        Preconditions.requireNonNull(tableTask);
        this.tableTask = tableTask;
        Preconditions.requireNonNull(indexTask);
        this.indexTask = indexTask;
        Preconditions.requireNonNull(dataTask);
        this.dataTask = dataTask;
        Preconditions.requireNonNull(viewTask);
        this.viewTask = viewTask;
        Preconditions.requireNonNull(sequenceTask);
        this.sequenceTask = sequenceTask;
        Preconditions.requireNonNull(triggerTask);
        this.triggerTask = triggerTask;
        Preconditions.requireNonNull(procedureTask);
        this.procedureTask = procedureTask;
        Preconditions.requireNonNull(workDir);
        this.workDir = workDir;
        Preconditions.requireNonNull(constraintTask);
        this.constraintTask = constraintTask;
        Preconditions.requireNonNull(planner);
        this.planner = planner;
    }

    public String getConnectionName() {
        return connection.getUrl();
    }

    public JdbcProxyServiceStore getTableTask() {
        return tableTask;
    }

    public JdbcClusterStore getIndexTask() {
        return indexTask;
    }

    public DataAdapter getDataTask() {
        return dataTask;
    }

    public ViewAdapter getViewTask() {
        return viewTask;
    }

    public JdbcGatewayAgentStore getSequenceTask() {
        return sequenceTask;
    }

    public DbConfigurationStore getTriggerTask() {
        return triggerTask;
    }

    public KeySuccessFactorDao getProcedureTask() {
        return procedureTask;
    }

    public ConstraintAdapter getConstraintTask() {
        return constraintTask;
    }

    @Override
    public void execute() throws Exception {
        SqlScriptRunner scriptRunner = planner.scriptsFor(connection.getUrl());
                if (scriptRunner != null) {
                    try {
                        scriptRunner.runScript(connection);
                    }catch (Exception e) {
                        throw wrap(e);
                    }
                } else {
                    try {
                        prepare();
                    } catch (Exception e) {
                        throw wrap(e);
                    }
                }

            }

    public void prepare() throws Exception {
        tableTask.install();
        indexTask.install();
        dataTask.install();
        viewTask.install();
        sequenceTask.install();
        triggerTask.install();
        procedureTask.install();
        constraintTask.install();
    }

    @Override
    public void cleanup() throws Exception {
        tableTask.release();
        indexTask.release();
        dataTask.release();
        viewTask.release();
        sequenceTask.release();
        triggerTask.release();
        procedureTask.release();
        constraintTask.release();
    }

    @Override
    public void copyFrom(DatabaseOperation source) throws Exception {
        copyFrom((MigrationJob)source);
    }

    @Override
    public boolean hasData() throws Exception {
        try{
        return !dataTask.page(new PageRequest(0, 1, null, null)).getRecords().isEmpty();
        }catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public WebServiceConfiguration getWebServiceConfiguration() throws Exception {
        return triggerTask.getWebServiceConfiguration();
    }

    public void executeForVersion(ApplicationVersion version) throws Exception {
        List<SqlScriptRunner> scriptRunners = planner.scriptsFor(connection.getUrl(), version);
        if (!scriptRunners.isEmpty()) {
            for(SqlScriptRunner scriptRunner: scriptRunners) {
                try {
                    scriptRunner.runScript(connection);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }
        } else {
            try {
                dataTask.prepareVersion();
                prepare();
            } catch (Exception e) {
                throw wrap(e);
            }
        }
    }

    public void finish() throws Exception {
        tableTask.truncateTable();
        indexTask.truncateTable();
        dataTask.truncateTable();
        viewTask.truncateTable();
        sequenceTask.truncateTable();
        triggerTask.truncateTable();
        procedureTask.truncateTable();
        constraintTask.truncateTable();
    }

    public void rollback() throws Exception {
        tableTask.dropTable();
        indexTask.dropTable();
        dataTask.dropTable();
        viewTask.dropTable();
        sequenceTask.dropTable();
        triggerTask.dropTable();
        procedureTask.dropTable();
        constraintTask.dropTable();
    }

    public void copyFrom(MigrationJob source) throws Exception {
        tableTask.copyTo(source.tableTask);
        indexTask.copyClustersTo(source.indexTask);
        dataTask.copyFrom(source.dataTask);
        viewTask.copyFrom(source.viewTask);
        sequenceTask.copyAgentsFrom(source.sequenceTask);
        triggerTask.copyFrom(source.triggerTask);
        procedureTask.copyFrom(source.procedureTask);
        constraintTask.copyFrom(source.constraintTask);
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(strings[1]).append(connection).append(strings[7]).append(tableTask).append(strings[0]).append(indexTask).append(strings[10]).append(dataTask).append(strings[8]).append(viewTask).append(strings[4]).append(sequenceTask).append(strings[6]).append(triggerTask).append(strings[9]).append(procedureTask).append(strings[3]).append(constraintTask).append(strings[5]).append(workDir).append(strings[2]).append(planner).append('}').toString();
    }

    private static final String[] strings;

    private static Exception wrap(Exception e) {
        return e;
    }

    static {
        // decodes the string table from its two encoded parts
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int key = 117;
        int position = -1;
        boolean lastPart = false;

        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            key = 18;
            position = -1;
            lastPart = true;
        }

        strings = decoded;
    }
}
