package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateManager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class AccountTemplateStore extends JdbcTable implements AccountTemplateManager {

	public static final ObjectMapper objectMapper = new ObjectMapper()
														    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
														    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	static {
		objectMapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
		objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
		objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
		objectMapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
		objectMapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
		objectMapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
	}

	private final SqlEntityTagRepository tagRepository;

	public AccountTemplateStore(DataSource dataSource) {
    	super(dataSource, sqlStrings[20], sqlStrings[22]);
    	this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

	@Override
	public void validate() throws com.elrorio.util.FlowGuard {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStrings[8]);

        } catch (Exception e) {
            throw com.elrorio.util.FlowGuard.wrap(e);
        } finally {
        	com.elrorio.util.ResourceCloser.close(rs, stmt, conn);
        }
	}

	public void copyTemplatesTo(AccountTemplateStore accountTemplateStore) throws com.elrorio.util.FlowGuard {
			
		Connection conn = null;
		Connection conn2 = null;
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		try {
			conn = getConnection();
			conn2 = accountTemplateStore.getConnection();
			conn2.setAutoCommit(false);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStrings[3]);
			while (rs.next()) {
				try {
					pstmt = conn2.prepareStatement(sqlStrings[2]);
					int i = 1;
					pstmt.setString(i++, rs.getString(sqlStrings[17]));
					pstmt.setString(i++, rs.getString(sqlStrings[4]));
					pstmt.setString(i++, rs.getString(sqlStrings[14]));
					pstmt.setBytes(i++, rs.getBytes(sqlStrings[10]));
		
					pstmt.executeUpdate();
				} finally {
					com.elrorio.util.ResourceCloser.close(pstmt);
				}
			}
			conn2.commit();
		} catch (Throwable e) {
			throw com.elrorio.util.FlowGuard.wrap(e);
		} finally {
			com.elrorio.util.ResourceCloser.close(rs, stmt, conn);
			com.elrorio.util.ResourceCloser.close(conn2);
		}
	}

	@Override
	public List<String> listNames(String store, String... tags) throws com.elrorio.util.FlowGuard {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            conn = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[17],
                    store, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);

            String select = sqlStrings[21] + tagFilter.getCondition();

            pstmt = conn.prepareStatement(select);
            pstmt.setString(1, store);
            tagFilter.bind(pstmt, 2);
            rs = pstmt.executeQuery();

            List<String> names = new LinkedList<String>();

            while(rs.next()) {
                final String name = rs.getString(sqlStrings[17]);
                names.add(name);
            }

            return names;
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt, conn);
        }
	}

	@Override
	public List<AccountTemplateInfo> listInfos(String store, String... tags) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            conn = getConnection();
            
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[17],
                                                            store, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);

            String select = sqlStrings[6]
                              + tagFilter.getCondition();
            
            pstmt = conn.prepareStatement(select);
            pstmt.setString(1, store);
            tagFilter.bind(pstmt, 2);
            rs = pstmt.executeQuery();

            List<AccountTemplateInfo> templateInfos = new LinkedList<AccountTemplateInfo>();

            while(rs.next()) {

                AccountTemplateInfo templateInfo = mapInfo(rs);

                String[] entityTags = tagRepository.findTags(store, templateInfo.getName(),
                                                      SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE,
                                                      conn);
                templateInfo.setTags(entityTags);

                templateInfos.add(templateInfo);
            }

            return templateInfos;
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt, conn);
        }
    }

	@Override
	public Page<AccountTemplate> getPage(String store, PageRequest pageRequest, String... tags) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{

            conn = getConnection();
            
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[13],
                                                            store, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);

            SelectionStatement selectionStatement = PageRequestMapper2.toSelectionStatement(pageRequest);

            int totalRecords = countRecords(store, tagFilter, selectionStatement, conn);

            String select = sqlStrings[5]
                             + tagFilter.getCondition()
                             + selectionStatement.andFilterStatement()
                             + selectionStatement.orderStatement();

            pstmt = conn.prepareStatement(select, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, store);
            int i = tagFilter.bind(pstmt, 2);
            selectionStatement.setup(pstmt, i);
            rs = pstmt.executeQuery();

            List<AccountTemplate> templates = new LinkedList<>();

            rs.absolute(pageRequest.recordIndex);

            for(int j = 0; j < pageRequest.count && rs.next(); j++){
                AccountTemplate template = mapTemplate(rs);
                templates.add(template);
            }

            Page<AccountTemplate> page = new Page<AccountTemplate>(pageRequest.recordIndex, totalRecords, templates);

            return page;
		}
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt, conn);
        }
	}

    @Override
    public AccountTemplate findByName(String store, String name) throws com.elrorio.util.FlowGuard {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            conn = getConnection();
            
            String select = sqlStrings[7];

            pstmt = conn.prepareStatement(select);
            pstmt.setString(1, name);
            pstmt.setString(2, store);

            rs = pstmt.executeQuery();

            if (rs.next()) {

                AccountTemplate template = mapTemplate(rs);
                return template;
                
            } else {
                throw new com.elrorio.util.NoSuchAccountTemplateException();
            }
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt, conn);
        }
    }

    @Override
    public AccountTemplate findByName(String store, String name, String... tags) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            conn = getConnection();
            
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[17],
                                                            store, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);

            String select = sqlStrings[11]
                              + tagFilter.getCondition();
            
            pstmt = conn.prepareStatement(select);
            int i = 1;
            pstmt.setString(i++, name);
            pstmt.setString(i++, store);
            tagFilter.bind(pstmt, i++);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                return mapTemplate(rs);
            }
            else{
                throw new com.elrorio.util.NoSuchAccountTemplateException();
            }
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt, conn);
        }
    }

    @Override
    public AccountTemplate create(String owner, AccountTemplate template) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement insertPstmt = null;

        try{
            conn = getConnection();
            conn.setAutoCommit(false);

            if (exists(template.getName(), owner, conn)) {
                throw new com.elrorio.util.DuplicateEntityException(String.format(sqlStrings[16], template.getName()));
            }

            incrementVersion(template);
            String insert = sqlStrings[9];

            insertPstmt = conn.prepareStatement(insert);
            int i = 1;
            insertPstmt.setString(i++, template.getName());
            insertPstmt.setString(i++, owner);
            insertPstmt.setString(i++, Integer.toString(template.getVersion()));
            insertPstmt.setBytes(i++, objectMapper.writeValueAsBytes(template));
            insertPstmt.executeUpdate();

            tagRepository.saveTags(owner, template.getName(),
                            SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE,
                            template.getTags(), conn);

            conn.commit();

            return template;
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(insertPstmt, conn);
        }
    }

    @Override
    public AccountTemplate update(String owner, AccountTemplate template) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement updatePstmt = null;

        try{
            conn = getConnection();
            conn.setAutoCommit(false);

            int version = incrementVersion(template);
            String update = sqlStrings[19];

            updatePstmt = conn.prepareStatement(update);
            int i = 1;
            updatePstmt.setString(i++, Integer.toString(template.getVersion()));
            updatePstmt.setBytes(i++, objectMapper.writeValueAsBytes(template));
            updatePstmt.setString(i++, template.getName());
            updatePstmt.setString(i++, owner);
            updatePstmt.setString(i++, Integer.toString(version));

            int updated = updatePstmt.executeUpdate();

            if (updated == 0) {
                throw new com.elrorio.util.ConcurrentUpdateException();
            }

            tagRepository.saveTags(owner, template.getName(),
                            SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), conn);
            conn.commit();

            return template;
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(updatePstmt, conn);
        }
    }

    @Override
    public void delete(String store, String name, String... tags) throws com.elrorio.util.FlowGuard {
		
		Connection conn = null;
		PreparedStatement deletePstmt = null;

        try{
            conn = getConnection();
            conn.setAutoCommit(false);

            tagRepository.checkTags(store, name,
                            SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags, conn);
            
            String delete = sqlStrings[15];

            deletePstmt = conn.prepareStatement(delete);
            deletePstmt.setString(1, name);
            deletePstmt.setString(2, store);
            deletePstmt.executeUpdate();

            tagRepository.deleteTags(store, name,
                            SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, conn);

            conn.commit();
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(deletePstmt, conn);
        }
        
    }

	@Override
	public void deleteByOwner(String owner) throws com.elrorio.util.FlowGuard {
		
		Connection connection = null;
		PreparedStatement pstmt = null;

        try{
            connection = getConnection();
            String delete = sqlStrings[0];

            pstmt = connection.prepareStatement(delete);
            pstmt.setString(1, owner);
            pstmt.executeUpdate();
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally {
        	com.elrorio.util.ResourceCloser.close(pstmt, connection);
        }
    }

    private int countRecords(String store, EntityTagFilter tagFilter, SelectionStatement selectionStatement,
			                 Connection conn) throws Exception {
		
		PreparedStatement countPstmt = null;
		ResultSet countRs = null;

		
		try {
			String count = sqlStrings[1]
			                + tagFilter.getCondition()
			                + selectionStatement.andFilterStatement();

			countPstmt = conn.prepareStatement(count);
			countPstmt.setString(1, store);
			int i = tagFilter.bind(countPstmt, 2);
			selectionStatement.setup(countPstmt, i);
			countRs = countPstmt.executeQuery();
			int records = 0;
			if (countRs.next()) {
				records = countRs.getInt(1);
			}
			return records;
		} finally {
			com.elrorio.util.ResourceCloser.close(countRs, countPstmt);
		}
	}

	private Integer findVersion(String store, String name, Connection conn) throws Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            String select = sqlStrings[24];

            pstmt = conn.prepareStatement(select);
            pstmt.setString(1, store);
            pstmt.setString(2, name);

            rs = pstmt.executeQuery();

            if (rs.next()) {
                Integer version = new Integer(rs.getString(sqlStrings[18]));
                return version;
            }
            
            return null;
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally{
        	com.elrorio.util.ResourceCloser.close(rs, pstmt);
        }
    }

	private boolean exists(String name, String store, Connection conn) throws Exception {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

        try{
            String select = sqlStrings[12];

            pstmt = conn.prepareStatement(select);
            pstmt.setString(1, name.toUpperCase());
            pstmt.setString(2, store);

            rs = pstmt.executeQuery();

            return rs.next();
        }
        catch(Throwable e){
            throw com.elrorio.util.FlowGuard.wrap(e);
        }
        finally {
        	com.elrorio.util.ResourceCloser.close(rs, pstmt);
        }
    }

	private int incrementVersion(AccountTemplate template) {
        final int version = template.getVersion();
        template.setVersion(version+1);
        return version;
    }

    private AccountTemplateInfo mapInfo(ResultSet rs) throws Exception {
        final String name = rs.getString(sqlStrings[17]);
        return new AccountTemplateInfo(name);
    }

    private AccountTemplate mapTemplate(ResultSet rs) throws Exception {

        byte[] data = rs.getBytes(sqlStrings[23]);

        AccountTemplate template = objectMapper.readValue(data, AccountTemplate.class);
        return template;
    }
    
	private static final String[] sqlStrings;

	// Decodes the string table: two encoded blocks, each split into length-prefixed chunks.
	static {
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 54;
		int index = -1;
		int key = 119;
		boolean secondPass = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 37;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPass) {
				break;
			}
			secondPass = true;
			data = "";
			length = data.length();
			chunkLength = 4;
			index = -1;
			key = 27;
		}
		sqlStrings = decoded;
	}
}
