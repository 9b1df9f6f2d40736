package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * Runner for SQL scripts.
 *
 */
public class SqlScriptRunner {

    private final DataSource dataSource;

    /**
     * Create runner using the specified data source.
     *
     * @param dataSource data source
     */
    public SqlScriptRunner(DataSource dataSource) {
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    /**
     * Execute SQL using the script record reader.
     *
     * @param recordReader script statement reader
     * @throws Exception  on failure to execute
     */
    public void runScript(RecordReader recordReader) throws Exception {
        Connection con = null;
        try {
            con = dataSource.getConnection();
            con.setAutoCommit(false);
            while (recordReader.advance()) {
                String record = recordReader.getRecord();
                executeStatement(record, con);
            }
            con.commit();
        } finally {
            ResourceCloser.closeQuietly(con);
        }
    }

    /**
     * Execute SQL using the specified input stream.
     *
     * @param input input stream
     * @throws Exception on failure to execute
     */
    public void runScript(InputStream input) throws Exception {
        runScript(RecordReader.open(input));
    }

    /**
     * Execute SQL using the specified path file.
     *
     * @param path path file
     * @throws Exception on failure to execute
     */
    public void runScript(Path path) throws Exception {
        try (RecordReader reader = RecordReader.open(path)) {
            runScript(reader);
        }
    }

    /**
     * Execute SQL read from the specified source.
     *
     * @param path script source
     * @throws Exception on failure to execute
     */
    public void runScript(String path) throws Exception {
        try (RecordReader reader = RecordReader.open(path)) {
            runScript(reader);
        }
    }

    private void executeStatement(String sql, Connection con) throws Exception {
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            stmt.execute(sql);
        } finally {
            ResourceCloser.closeQuietly(stmt);
        }
    }
}
