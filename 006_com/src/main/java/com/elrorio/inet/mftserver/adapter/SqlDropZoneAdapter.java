package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType.DROP_ZONE;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.DropZoneService;
import com.elrorio.util.ConfigException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDropZoneAdapter extends JdbcRepository implements DropZoneService {

    private static final String[] queries;

    // The queries are stored encoded in two blocks; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int length = "".length();
        int chunkLength = '/';
        int index = -1;
        int key = 56;
        boolean secondBlock = false;
        while( true ) {
            index++;
            decoded[count++] = decode( data.substring( index, index + chunkLength ), key );
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt( index );
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = "".length();
            chunkLength = '\u0010';
            index = -1;
            key = 54;
        }
        queries = decoded;
    }

    public static final ObjectMapper mapper = new ObjectMapper()
        .configure( SerializationFeature.FAIL_ON_EMPTY_BEANS, false )
        .configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );

    private final SqlEntityTagRepository tagRepository;

    public SqlDropZoneAdapter(DataSource dataSource) {
        super( dataSource, queries[34], queries[19] );
        tagRepository = new SqlEntityTagRepository( dataSource );
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch( i % 7 ) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String( chars ).intern();
    }

    @Override
    public void deleteAll() throws ConfigException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery( queries[7] );
        } catch( Exception e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, statement, connection );
        }
    }

    /**
     * Copies the contents of this table to the specified SqlDropZoneAdapter table.
     */
    public void copyTo(SqlDropZoneAdapter sqlDropZoneAdapter) throws ConfigException{
        Connection fromConnection = null;
        Connection toConnection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            fromConnection = openConnection();
            toConnection = sqlDropZoneAdapter.openConnection();
            toConnection.setAutoCommit(false);

            statement = fromConnection.createStatement();
            rs = statement.executeQuery(queries[20]);
            PreparedStatement insert;
            while (rs.next()) {
                insert = toConnection.prepareStatement(queries[8]);
                try {
                    insert.setString(1, rs.getString(queries[3]));
                    insert.setString(2, rs.getString(queries[2]));
                    insert.setString(3, rs.getString(queries[10]));
                    insert.setString(4, rs.getString(queries[31]));
                    insert.setString(5, rs.getString(queries[12]));
                    insert.setString(6, rs.getString(queries[22]));
                    insert.setString(7, rs.getString(queries[27]));
                    insert.setBytes(8, rs.getBytes(queries[16]));
                    insert.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly( insert );
                }
            }

            toConnection.commit();
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, statement, fromConnection );
            JdbcUtils.closeQuietly( toConnection );
        }
    }

    @Override
    public List<String> listDropZoneNames(String scope, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();

            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            stmt = connection.prepareStatement( queries[9] + tagFilter.clause());
            stmt.setString( 1, scope );
            tagFilter.bind( stmt, 2 );

            rs = stmt.executeQuery();

            List<String> zoneNames = new LinkedList<>();
            while( rs.next() ) {
                zoneNames.add( rs.getString( queries[17] ) );
            }

            return zoneNames;

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public DropZoneDescriptor findDropZone(String scope, String zoneName) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            stmt = connection.prepareStatement( queries[30] );
            stmt.setString( 1, scope );
            stmt.setString( 2, zoneName );
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new RecordNotFoundException( String.format( queries[28], zoneName ) );
            } else {
                return readDescriptor( rs );
            }
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public DropZoneDescriptor findDropZoneWithFlags(String scope, String zoneName, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();

            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            stmt = connection.prepareStatement( queries[6] + tagFilter.clause());
            stmt.setString( 1, scope );
            stmt.setString( 2, zoneName );
            tagFilter.bind( stmt, 3 );

            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new RecordNotFoundException( String.format( queries[13], zoneName ) );
            } else {
                return readDescriptor( rs );
            }
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public DropZoneDescriptor findDropZoneForUser(String scope, String zoneName, String userName, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();

            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            stmt = connection.prepareStatement( queries[14] + tagFilter.clause());
            stmt.setString( 1, scope );
            stmt.setString( 2, zoneName );
            stmt.setString( 3, userName );
            tagFilter.bind( stmt, 4 );

            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new RecordNotFoundException( String.format( queries[28], zoneName ) );
            } else {
                return readDescriptor( rs );
            }
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public Page<DropZoneDescriptor> listDropZones(String scope, PageRequest pageRequest, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            SelectionStatement stmtAndFilters = SelectionStatements.forRequest( pageRequest );
            final int totalCount = countMatching( scope, tagFilter, stmtAndFilters, connection );

            stmt = connection.prepareStatement( queries[15] + tagFilter.clause() + stmtAndFilters.andFilterStatement() + stmtAndFilters.orderStatement(),  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
            stmt.setString( 1, scope );
            final int parameterCount = tagFilter.bind( stmt, 2 );
            stmtAndFilters.setup( stmt, parameterCount );

            rs = stmt.executeQuery();
            rs.absolute( pageRequest.recordIndex );

            List<DropZoneDescriptor> result = new LinkedList<>();

            for(int i = 0; i < pageRequest.count && rs.next(); i++){
                result.add(readDescriptor( rs ));
            }

            return new Page<>( pageRequest.recordIndex, totalCount, result );

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public Page<DropZoneDescriptor> searchDropZones(String scope, String searchExpression, PageRequest pageRequest, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            SelectionStatement stmtAndFilters = SelectionStatements.forRequest( pageRequest );
            final int totalCount = countMatchingPair( scope, searchExpression, tagFilter, stmtAndFilters, connection );
            stmt = connection.prepareStatement( queries[23] + tagFilter.clause() + stmtAndFilters.andFilterStatement() + stmtAndFilters.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
            stmt.setString( 1, scope );
            stmt.setString( 2, searchExpression );
            final int parameterCount = tagFilter.bind( stmt, 3 );
            stmtAndFilters.setup( stmt, parameterCount );
            rs = stmt.executeQuery();

            rs.absolute( pageRequest.recordIndex );

            List<DropZoneDescriptor> result = new LinkedList<>();

            for(int i = 0; i < pageRequest.count && rs.next(); i++){
                result.add(readDescriptor( rs ));
            }

            return new Page<>( pageRequest.recordIndex, totalCount, result );

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public Page<DropZoneDescriptor> searchDropZonesByFilter(String scope, String searchExpression, PageRequest pageRequest, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            SelectionStatement stmtAndFilters = SelectionStatements.forRequest( pageRequest );
            final int totalCount = countMatchingPaged( scope, searchExpression, tagFilter, stmtAndFilters, connection );
            stmt = connection.prepareStatement( queries[21] + tagFilter.clause() + stmtAndFilters.andFilterStatement() + stmtAndFilters.orderStatement(),  ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
            stmt.setString( 1, scope );
            stmt.setString( 2, searchExpression );
            final int parameterCount = tagFilter.bind( stmt, 3 );
            stmtAndFilters.setup( stmt, parameterCount );
            rs = stmt.executeQuery();

            rs.absolute( pageRequest.recordIndex );

            List<DropZoneDescriptor> result = new LinkedList<>();

            for(int i = 0; i < pageRequest.count && rs.next(); i++){
                result.add(readDescriptor( rs ));
            }

            return new Page<>( pageRequest.recordIndex, totalCount, result );

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public int countDropZones(String scope, String searchExpression, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = openConnection();

            EntityTagFilter tagFilter = new EntityTagFilter( queries[17], scope, DROP_ZONE, flags );
            stmt = connection.prepareStatement( queries[32] + tagFilter.clause());
            stmt.setString( 1, scope );
            stmt.setString( 2, searchExpression );
            tagFilter.bind( stmt, 3 );

            rs = stmt.executeQuery();

            return rs.next() ? rs.getInt( 1 ) : 0;

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt, connection );
        }
    }

    @Override
    public DropZoneDescriptor replaceDropZone(String scope, DropZoneDescriptor zone) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = openConnection();
            connection.setAutoCommit( false );

            if (zoneExists( zone.getZoneName(), scope, connection )) {
                throw new RecordExistsException( String.format( queries[35], zone.getZoneName() ) );
            }

            incrementVersion( zone );
            stmt = connection.prepareStatement( queries[4] );
            stmt.setString( 1, zone.getZoneName() );
            stmt.setString( 2, scope );
            stmt.setString( 3, zone.getAccountName() );
            stmt.setString( 4, zone.getVirtualZoneDirectory() );
            stmt.setString( 5, zone.getUrlBrandingName() );
            stmt.setString( 6, zone.getOwner() );
            stmt.setString( 7, Integer.toString( zone.getVersion() ) );
            byte[] bytes = mapper.writeValueAsBytes( zone );
            stmt.setBytes( 8, bytes );
            stmt.executeUpdate();

            tagRepository.saveTags( scope, zone.getZoneName(), DROP_ZONE, zone.getTags(), connection );
            connection.commit();
            return zone;

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( stmt, connection );
        }
    }

    @Override
    public DropZoneDescriptor addDropZone(String scope, DropZoneDescriptor zone) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = openConnection();
            connection.setAutoCommit( false );

            DropZoneDescriptor previousZone = findDropZone( scope, zone.getZoneName() );
            final int oldVer = incrementVersion( zone );
            stmt = connection.prepareStatement( queries[24] );
            stmt.setString( 1, zone.getAccountName() );
            stmt.setString( 2, zone.getVirtualZoneDirectory() );
            stmt.setString( 3, zone.getUrlBrandingName() );
            stmt.setString( 4, zone.getOwner() );
            stmt.setString( 5, Integer.toString( zone.getVersion() ) );
            byte[] bytes = mapper.writeValueAsBytes( zone );
            stmt.setBytes( 6, bytes );
            stmt.setString( 7, zone.getZoneName() );
            stmt.setString( 8, scope );
            stmt.setString( 9, Integer.toString( oldVer ) );
            final int recordCount = stmt.executeUpdate();

            // no row matched the previous version
            if (recordCount == 0) {
                throw new StaleVersionException();
            }

            tagRepository.saveTags( scope, zone.getZoneName(), DROP_ZONE, zone.getTags(), connection );
            connection.commit();
            return previousZone;

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( stmt, connection );
        }
    }

    @Override
    public void deleteDropZone(String scope, String zoneName, String... flags) throws ConfigException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = openConnection();
            connection.setAutoCommit( false );

            tagRepository.checkTags( scope, zoneName, DROP_ZONE, flags, connection );

            stmt = connection.prepareStatement( queries[5] );
            stmt.setString( 1, zoneName );
            stmt.setString( 2, scope );
            stmt.executeUpdate();

            tagRepository.deleteTags( scope, zoneName, DROP_ZONE, connection );
            connection.commit();

        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( stmt, connection );
        }
    }
    
    /**
     * Removes all drop zone descriptors from database.
     */
    @Override
    public void removeDropZone(String scope) throws ConfigException{    
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = openConnection();
            stmt = connection.prepareStatement( queries[0] );
            stmt.setString( 1, scope );
            stmt.executeUpdate();
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( stmt, connection );
        }
    }

    private int countMatching(String scope, EntityTagFilter tagFilter, SelectionStatement stmtAndFilters, Connection connection) throws Exception {
        PreparedStatement countStmt = null;
        ResultSet rs = null;
        try {
            countStmt = connection.prepareStatement( queries[29] + tagFilter.clause() + stmtAndFilters.andFilterStatement() );
            countStmt.setString( 1, scope );
            final int parameterCount = tagFilter.bind( countStmt, 2 );
            stmtAndFilters.setup( countStmt, parameterCount );
            rs = countStmt.executeQuery();
            return rs.next() ? rs.getInt( 1 ) : 0;
        } finally {
            JdbcUtils.closeQuietly( rs, countStmt );
        }
    }

    private int countMatchingPair(String scope, String searchExpression, EntityTagFilter tagFilter, SelectionStatement stmtAndFilters, Connection connection) throws Exception {
        PreparedStatement countStmt = null;
        ResultSet rs = null;
        try {
            countStmt = connection.prepareStatement( queries[11] + tagFilter.clause() + stmtAndFilters.andFilterStatement() );
            countStmt.setString( 1, scope );
            countStmt.setString( 2, searchExpression );
            final int parameterCount = tagFilter.bind( countStmt, 3 );
            stmtAndFilters.setup( countStmt, parameterCount );
            rs = countStmt.executeQuery();
            return rs.next() ? rs.getInt( 1 ) : 0;
        } finally {
            JdbcUtils.closeQuietly( rs, countStmt );
        }
    }

    private int countMatchingPaged(String scope, String searchExpression, EntityTagFilter tagFilter, SelectionStatement stmtAndFilters, Connection connection) throws Exception {
        PreparedStatement countStmt = null;
        ResultSet rs = null;
        try {
            countStmt = connection.prepareStatement( queries[25] + tagFilter.clause() + stmtAndFilters.andFilterStatement() );
            countStmt.setString( 1, scope );
            countStmt.setString( 2, searchExpression );
            final int parameterCount = tagFilter.bind( countStmt, 3 );
            stmtAndFilters.setup( countStmt, parameterCount );
            rs = countStmt.executeQuery();
            return rs.next() ? rs.getInt( 1 ) : 0;
        } finally {
            JdbcUtils.closeQuietly( rs, countStmt );
        }
    }

    private Integer findVersion(String scope, String zoneName, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement( queries[18] );
            stmt.setString( 1, scope );
            stmt.setString( 2, zoneName );
            rs = stmt.executeQuery();
            return rs.next() ? Integer.valueOf( rs.getString( queries[33] ) ) : null;
        } catch( Throwable e ) {
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt );
        }
    }

    private boolean zoneExists(final String newZoneName, final String scope, final Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{
            stmt = connection.prepareStatement( queries[26] );
            stmt.setString( 1, newZoneName.toUpperCase() );
            stmt.setString( 2, scope );
            rs = stmt.executeQuery();
            return rs.next();
        }catch (Throwable e){
            throw ConfigException.wrap( e );
        } finally {
            JdbcUtils.closeQuietly( rs, stmt );
        }
    }

    private int incrementVersion(DropZoneDescriptor zone){
        final int oldVer = zone.getVersion();
        int nextVer = oldVer + 1;
        zone.setVersion( nextVer );
        return oldVer;
    }

    private DropZoneDescriptor readDescriptor(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes( queries[1] );
        return mapper.readValue( bytes, DropZoneDescriptor.class );
    }
}
