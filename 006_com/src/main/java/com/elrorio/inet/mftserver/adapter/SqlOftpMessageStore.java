package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.ParameterHelper;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.Clock;
import com.elrorio.util.Closeables;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlOftpMessageStore extends JdbcRepository implements OftpMessageStore {

    public static final ObjectMapper mapper;

    private final SqlEntityTagRepository tagRepository;

    public SqlOftpMessageStore(DataSource aDataSource) {
        super(aDataSource, STRINGS[9], STRINGS[6]);
        tagRepository = new SqlEntityTagRepository(aDataSource);
    }

    @Override
    public void clear() throws WrappedException {
        Connection aConnection = null;
        Statement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            aStatement = aConnection.createStatement();
            aResultSet = aStatement.executeQuery(STRINGS[23]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    public void copyTo(SqlOftpMessageStore aStore) throws WrappedException {
        Connection aConnection = null;
        Connection aTargetConnection = null;
        Statement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();
            aTargetConnection = aStore.getConnection();
            aTargetConnection.setAutoCommit(false);

            aStatement = aConnection.createStatement();
            aResultSet = aStatement.executeQuery(STRINGS[46]);
            while (aResultSet.next()) {
                PreparedStatement aInsertStatement = aTargetConnection.prepareStatement(STRINGS[35]);
                try {
                    aInsertStatement.setString(1, aResultSet.getString(STRINGS[20]));
                    aInsertStatement.setString(2, aResultSet.getString(STRINGS[7]));
                    aInsertStatement.setLong(3, aResultSet.getLong(STRINGS[34]));
                    aInsertStatement.setString(4, aResultSet.getString(STRINGS[4]));
                    aInsertStatement.setString(5, aResultSet.getString(STRINGS[15]));
                    aInsertStatement.setString(6, aResultSet.getString(STRINGS[17]));
                    aInsertStatement.setString(7, aResultSet.getString(STRINGS[31]));
                    aInsertStatement.setString(8, aResultSet.getString(STRINGS[32]));
                    aInsertStatement.setString(9, aResultSet.getString(STRINGS[12]));
                    aInsertStatement.setString(10, aResultSet.getString(STRINGS[42]));
                    aInsertStatement.setString(11, aResultSet.getString(STRINGS[16]));
                    aInsertStatement.setString(12, aResultSet.getString(STRINGS[33]));
                    aInsertStatement.setBytes(13, aResultSet.getBytes(STRINGS[43]));
                    aInsertStatement.executeUpdate();
                } finally {
                    Closeables.closeQuietly(aInsertStatement);
                }
            }

            aTargetConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
            Closeables.closeQuietly(aTargetConnection);
        }
    }

    @Override
    public List<OftpMessageInfo> listInfos(String anEntityId) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();
            aStatement = aConnection.prepareStatement(STRINGS[41]);
            aStatement.setString(1, anEntityId);
            aResultSet = aStatement.executeQuery();
            List<OftpMessageInfo> aList = new LinkedList<>();
            while (aResultSet.next()) {
                OftpMessageInfo aInfo = mapInfo(aResultSet);
                String[] aTags = tagRepository.getTags(anEntityId, aInfo.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aConnection);
                aInfo.setTags(aTags);
                aList.add(aInfo);
            }

            return aList;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public Page<OftpMessageInfo> pageInfos(String anEntityId, PageRequest aPageRequest, String... aTags) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            EntityTagFilter aFilter = new EntityTagFilter(
                    STRINGS[20], anEntityId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aTags
            );
            SelectionStatement aSelectionStatement = SelectionStatementFactory2.create(aPageRequest);
            int aTotalCount = countFiltered(anEntityId, aFilter, aSelectionStatement, aConnection);

            aStatement = aConnection.prepareStatement(
                    STRINGS[21] + aFilter.condition() +
                            aSelectionStatement.andFilterStatement() + aSelectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY
            );
            aStatement.setString(1, anEntityId);

            aSelectionStatement.setup(aStatement, aFilter.setParameters(aStatement, 2));
            aResultSet = aStatement.executeQuery();
            aResultSet.absolute(aPageRequest.recordIndex);

            List<OftpMessageInfo> aInfoList = new LinkedList<>();
            int aCount = aPageRequest.count;
            for (int i = 0; i < aCount && aResultSet.next(); i++) {
                OftpMessageInfo oftpMessageInfo = mapInfo(aResultSet);
                oftpMessageInfo.setTags(tagRepository.getTags(
                        anEntityId, oftpMessageInfo.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aConnection
                ));
                aInfoList.add(oftpMessageInfo);
            }

            return new Page<>(aPageRequest.recordIndex, aTotalCount, aInfoList);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords(String aListOftpMessageStringEntityId) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aListStatement = null;
        ResultSet aListResultSet = null;
        try {
            aConnection = getConnection();

            aListStatement = aConnection.prepareStatement(STRINGS[25]);
            aListStatement.setString(1, aListOftpMessageStringEntityId);
            aListResultSet = aListStatement.executeQuery();
            List<OftpMessageRecord> aRecords = new LinkedList<>();
            while (aListResultSet.next()) {
                OftpMessageRecord oftpMessageRecord = mapRecord(aListResultSet);
                aRecords.add(oftpMessageRecord);
            }

            return aRecords;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aListResultSet, aListStatement, aConnection);
        }
    }

    @Override
    public long countMessages(String anEntityId, MessageDirection aMessageDirection, long aStartRange, long anEndRange) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            aStatement = aConnection.prepareStatement(STRINGS[10]);
            aStatement.setString(1, anEntityId);
            aStatement.setString(2, aMessageDirection.name());
            aStatement.setLong(3, aStartRange);
            aStatement.setLong(4, anEndRange);
            aResultSet = aStatement.executeQuery();
            long aSize = 0;
            if (aResultSet.next()) {
                aSize = aResultSet.getLong(1);
            }

            return aSize;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String anId) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            aStatement = aConnection.prepareStatement(STRINGS[29]);
            aStatement.setString(1, anId);
            aResultSet = aStatement.executeQuery();
            if (!aResultSet.next()) {
                throw new ObjectNotFoundException(String.format(STRINGS[22], anId));
            }

            return mapRecord(aResultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public OftpMessageRecord findRecord(String anEntityId, String anId, String... aTags) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            EntityTagFilter aFilter = new EntityTagFilter(
                    STRINGS[24], anEntityId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aTags
            );
            String anSql = STRINGS[27] + aFilter.condition();
            aStatement = aConnection.prepareStatement(anSql);
            aStatement.setString(1, anId);
            aFilter.setParameters(aStatement, 2);

            aResultSet = aStatement.executeQuery();
            if (!aResultSet.next()) {
                throw new ObjectNotFoundException(String.format(STRINGS[45], anId));
            }

            return mapRecord(aResultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(
            String anEntityId, String anOriginator, String aDestination, MessageDirection aMessageDirection)
            throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        ResultSet aResultSet = null;
        try {
            aConnection = getConnection();

            aStatement = aConnection.prepareStatement(STRINGS[5]);
            aStatement.setString(1, anEntityId);
            aStatement.setString(2, anOriginator);
            aStatement.setString(3, aDestination);
            aStatement.setString(4, MessageType.REQUEST.name());
            aStatement.setString(5, aMessageDirection.name());
            aResultSet = aStatement.executeQuery();
            if (!aResultSet.next()) {
                throw new ObjectNotFoundException(String.format(STRINGS[3], anOriginator));
            }

            OftpMessageRecord aReceiptRecord = mapRecord(aResultSet);
            return (OftpRequestRecord)aReceiptRecord;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aResultSet, aStatement, aConnection);
        }
    }

    @Override
    public OftpMessageRecord saveRecord(String anEntityId, OftpMessageRecord aRecord) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aGetStatement = null;
        ResultSet aGetResultSet = null;
        try {
            aConnection = getConnection();
            aConnection.setAutoCommit(false);

            aGetStatement = aConnection.prepareStatement(STRINGS[40]);
            aGetStatement.setString(1, aRecord.getId());
            aGetResultSet = aGetStatement.executeQuery();
            if (aGetResultSet.next()) {
                updateRecord(aRecord, aConnection);
            } else {
                insertRecord(anEntityId, aRecord, aConnection);
            }

            tagRepository.saveTags(
                    anEntityId, aRecord.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aRecord.getTags(), aConnection
            );
            aConnection.commit();
            return aRecord;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aGetResultSet, aGetStatement, aConnection);
        }
    }

    @Override
    public void deleteRecord(String anEntityId, String anId, String... aTags) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aDeleteStatement = null;
        try {
            aConnection = getConnection();
            aConnection.setAutoCommit(false);

            tagRepository.checkTags(anEntityId, anId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aTags, aConnection);

            aDeleteStatement = aConnection.prepareStatement(STRINGS[39]);
            aDeleteStatement.setString(1, anId);
            aDeleteStatement.executeUpdate();

            tagRepository.deleteTags(anEntityId, anId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, aConnection);

            aConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aDeleteStatement, aConnection);
        }
    }

    @Override
    public void updateDate(String anOftpServerEntityId, Time aNewTime) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        try {
            aConnection = getConnection();
            aStatement = aConnection.prepareStatement(STRINGS[2]);
            aStatement.setString(1, anOftpServerEntityId);
            aStatement.setLong(2, Clock.beforeNow(aNewTime.toMillis()));
            aStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aStatement, aConnection);
        }
    }

    @Override
    public void deleteAll(String anOftpServerEntityId) throws WrappedException {
        Connection aConnection = null;
        PreparedStatement aStatement = null;
        try {
            aConnection = getConnection();
            aStatement = aConnection.prepareStatement(STRINGS[8]);
            aStatement.setString(1, anOftpServerEntityId);
            aStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(aStatement, aConnection);
        }
    }

    private void insertRecord(String anEntityId, OftpMessageRecord aRecord, Connection aConnection) throws Exception {
        PreparedStatement aInsertStatement = null;
        aRecord.setId(UUID.randomUUID().toString());
        try {
            aInsertStatement = aConnection.prepareStatement(STRINGS[14]);
            aInsertStatement.setString(1, aRecord.getId());
            aInsertStatement.setString(2, anEntityId);
            aInsertStatement.setLong(3, aRecord.getDate());
            aInsertStatement.setString(4, (aRecord instanceof OftpRequestRecord)
                    ? MessageType.REQUEST.name()
                    : MessageType.RECEIPT.name());
            aInsertStatement.setString(5, aRecord.getDirection().name());
            aInsertStatement.setString(6, aRecord.getOriginator());
            aInsertStatement.setString(7, aRecord.getDestination());
            aInsertStatement.setString(8, aRecord.getUsername());
            aInsertStatement.setString(9, aRecord.getTradingPartner());
            aInsertStatement.setString(10, aRecord.getFilename());
            aInsertStatement.setString(11, aRecord.getFileDateString());
            aInsertStatement.setString(12, aRecord.getStatus().name());
            aInsertStatement.setBytes(13, mapper.writeValueAsBytes(aRecord));
            aInsertStatement.executeUpdate();
        } finally {
            Closeables.closeQuietly(aInsertStatement);
        }
    }

    private void updateRecord(OftpMessageRecord aRecord, Connection aConnection) throws Exception {
        PreparedStatement anUpdateStatement = null;
        try {
            anUpdateStatement = aConnection.prepareStatement(STRINGS[13]);
            anUpdateStatement.setLong(1, aRecord.getDate());
            anUpdateStatement.setString(2, aRecord.getDirection().name());
            anUpdateStatement.setString(3, aRecord.getOriginator());
            anUpdateStatement.setString(4, aRecord.getDestination());
            anUpdateStatement.setString(5, aRecord.getUsername());
            anUpdateStatement.setString(6, aRecord.getTradingPartner());
            anUpdateStatement.setString(7, aRecord.getFilename());
            anUpdateStatement.setString(8, aRecord.getFileDateString());
            anUpdateStatement.setString(9, aRecord.getStatus().name());
            anUpdateStatement.setBytes(10, mapper.writeValueAsBytes(aRecord));
            anUpdateStatement.setString(11, aRecord.getId());
            anUpdateStatement.executeUpdate();
        } finally {
            Closeables.closeQuietly(anUpdateStatement);
        }
    }

    private int countFiltered(String anEntityId, EntityTagFilter aTagFilter, SelectionStatement aSelectionStatement, Connection aConnection)
            throws Exception {
        PreparedStatement aSelectStatement = null;
        ResultSet aSelectResultSet = null;
        try {
            aSelectStatement = aConnection.prepareStatement(
                    STRINGS[26] + aTagFilter.condition() + aSelectionStatement.andFilterStatement()
            );
            aSelectStatement.setString(1, anEntityId);
            aSelectionStatement.setup(aSelectStatement, aTagFilter.setParameters(aSelectStatement, 2));
            aSelectResultSet = aSelectStatement.executeQuery();
            if (aSelectResultSet.next()) {
                return aSelectResultSet.getInt(1);
            }

            return 0;
        } finally {
            Closeables.closeQuietly(aSelectResultSet, aSelectStatement);
        }
    }

    private OftpMessageInfo mapInfo(ResultSet aResultSet) throws Exception {
        String anId = aResultSet.getString(STRINGS[20]);
        long aDate = aResultSet.getLong(STRINGS[0]);
        MessageType aType = MessageType.valueOf(aResultSet.getString(STRINGS[28]));
        MessageDirection aDirection = MessageDirection.valueOf(aResultSet.getString(STRINGS[1]));
        String anOriginator = aResultSet.getString(STRINGS[18]);
        String aDestination = aResultSet.getString(STRINGS[36]);
        String aUsername = aResultSet.getString(STRINGS[30]);
        String aTradingPartner = aResultSet.getString(STRINGS[38]);
        String aFilename = aResultSet.getString(STRINGS[37]);
        long aFileDate = ParameterHelper.parseTime(aResultSet.getString(STRINGS[19]));
        MessageStatus aStatus = MessageStatus.valueOf(aResultSet.getString(STRINGS[44]));
        return new OftpMessageInfo(
                anId,
                aDate,
                aType,
                aDirection,
                anOriginator,
                aDestination,
                aFilename,
                aFileDate,
                aUsername,
                aTradingPartner,
                aStatus
        );
    }

    private OftpMessageRecord mapRecord(ResultSet aResultSet) throws Exception {
        byte[] aData = aResultSet.getBytes(STRINGS[11]);
        return mapper.readValue(aData, OftpMessageRecord.class);
    }

    private static final String[] STRINGS;

    // Decodes the string table: two encoded blocks of length-prefixed parts, each part XOR-masked.
    static {
        String[] aStrings = new String[47];
        int anIndex = 0;
        String anEncoded = "";
        int anEncodedLength = "".length();
        char aPartLength = '\u000b';
        int aPosition = -1;
        int aSeed = 109;
        boolean aSecondBlock = false;
        while (true) {
            aPosition++;
            char[] aChars = anEncoded.substring(aPosition, aPosition + aPartLength).toCharArray();
            int i = 0;
            do {
                int aMask;
                switch (i % 7) {
                    case 0:
                        aMask = 11;
                        break;
                    case 1:
                        aMask = 23;
                        break;
                    case 2:
                        aMask = 41;
                        break;
                    case 3:
                        aMask = 43;
                        break;
                    case 4:
                        aMask = 118;
                        break;
                    case 5:
                        aMask = 7;
                        break;
                    default:
                        aMask = 10;
                        break;
                }
                aChars[i] = (char) (aChars[i] ^ (aSeed ^ aMask));
                i++;
            } while (i < aChars.length);
            aStrings[anIndex++] = new String(aChars).intern();
            aPosition += aPartLength;
            if (aPosition < anEncodedLength) {
                aPartLength = anEncoded.charAt(aPosition);
                continue;
            }
            if (aSecondBlock) {
                break;
            }
            anEncoded = "";
            anEncodedLength = "".length();
            aPartLength = '\u001c';
            aPosition = -1;
            aSeed = 40;
            aSecondBlock = true;
        }
        STRINGS = aStrings;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                   .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
    }

}
