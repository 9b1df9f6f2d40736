package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.TransferRepository;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class AdHocTransferAdviceDao extends JdbcRepository implements TransferRepository {
    private static final String[] strings;
	public static final ObjectMapper mapper;
	
	static {
		// decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
		String[] strs = new String[22];
		int i = 0;
		String string = "";
		int length = string.length();
		int chunkLength = '?';
		int position = -1;
		int key = 93;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = string.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 83;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strs[i++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = string.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			string = "";
			length = string.length();
			chunkLength = 4;
			position = -1;
			key = 31;
			lastPart = true;
		}
		strings = strs;
		mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public AdHocTransferAdviceDao(DataSource datasource) {
		super(datasource, strings[12], strings[7]);
	}

	@Override
	public void clear() throws WrappedException {
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery(strings[8]);
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, stmt, connection);
		}
		
	}

	public void copyAllTo(AdHocTransferAdviceDao anotherDao) throws WrappedException {
		Connection c = null;
		Connection c2 = null;
		Statement s = null;
		ResultSet rs = null;
		try {
			c = getConnection();
            c2 = anotherDao.getConnection();
            c2.setAutoCommit(false);
            s = c.createStatement();
            rs = s.executeQuery(strings[9]);
            while (rs.next()) {
                PreparedStatement s2 = c2.prepareStatement(strings[17]);
                try {
                    s2.setString(1, rs.getString(strings[13]));
                    s2.setString(2, rs.getString(strings[5]));
                    s2.setString(3, rs.getString(strings[18]));
                    s2.setBytes(4, rs.getBytes(strings[20]));
                    s2.executeUpdate();
                } finally {
                    ResourceUtils.close(s2);
                }
            }
            c2.commit();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, s, c);
            ResourceUtils.close(c2);
        }
	}

	@Override
	public AdHocTransferAdvice getAdvice(String id) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[19]);
			s.setString(1, id);
			rs = s.executeQuery();
			
			
			if (rs.next()) {
				return readAdvice(rs);
			} else {
				throw new NotFoundException(String.format(strings[2], id));
			}

		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, s, c);
		}
	}

	@Override
	public AdHocTransferAdvice getAdviceByKeys(String key, String account) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[0]);
			s.setString(1, key);
			s.setString(2, account);
			rs = s.executeQuery();
			if (rs.next()) {
				return readAdvice(rs);
			} else {
				throw new NotFoundException(String.format(strings[3], key));
			}
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, s, c);
		}
	}

	@Override
	public List<AdHocTransferAdvice> listByAccount(String account) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[16]);
			s.setString(1, account);
			rs = s.executeQuery();
			
			List<AdHocTransferAdvice> advices = new LinkedList<AdHocTransferAdvice>();
			while (rs.next()) {
				advices.add(readAdvice(rs));
			}
			
			return advices;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, s, c);
		}
	}

	@Override
	public List<AdHocTransferAdvice> listByKeys(String account, String transferIm) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[21]);
			s.setString(1, account);
			s.setString(2, transferIm);
			rs = s.executeQuery();
			
			
			List<AdHocTransferAdvice> advices = new LinkedList<AdHocTransferAdvice>();
			
			while (rs.next()) {
				advices.add(readAdvice(rs));
			}
			
			return advices;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, s, c);
		}
	}

	@Override
	public AdHocTransferAdvice saveAdvice(String accountId, AdHocTransferAdvice advice)
			throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[14]);
			s.setString(1, advice.getId());
			rs = s.executeQuery();
			
			if (rs.next()) {
				updateAdvice(advice, c);
			} else {
				insertAdvice(accountId, advice, c);
			}

			return advice;
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(rs, s, c);
		}
	}

	@Override
	public void deleteById(String id) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[6]);
			s.setString(1, id);
			s.executeUpdate();
		}  catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(s, c);
		}

	}

	@Override
	public void deleteByKeys(String account, String key) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[1]);
			s.setString(1, account);
			s.setString(2, key);
			s.executeUpdate();
		}  catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(s, c);
		}

	}
	
	@Override
	public void deleteByAccount(String accountId) throws WrappedException {
		Connection c = null;
		PreparedStatement s = null;
		
		try {
			c = getConnection();
			s = c.prepareStatement(strings[4]);
			s.setString(1, accountId);
			s.executeUpdate();
		} catch (Throwable e) {
			throw WrappedException.wrap(e);
		} finally {
			ResourceUtils.close(s, c);
		}
	}
	
	
	private void insertAdvice(String accountId, AdHocTransferAdvice advice, Connection c) throws Exception {
		PreparedStatement s = null;
		
		try {
			s = c.prepareStatement(strings[10]);
			s.setString(1, advice.getId());
			s.setString(2, accountId);
			s.setString(3, advice.getAccount());
			s.setBytes(4, mapper.writeValueAsBytes(advice));
			s.executeUpdate();
		} finally {
			ResourceUtils.close(s);
		}
	}
	
	private void updateAdvice(AdHocTransferAdvice advice, Connection c) throws Exception {
		PreparedStatement s = null;
		
		try {
			s = c.prepareStatement(strings[15]);
			s.setString(1, advice.getAccount());
			s.setBytes(2, mapper.writeValueAsBytes(advice));
			s.setString(3, advice.getId());
			int count = s.executeUpdate();
			if (count == 0) throw new NoRowsUpdatedException();
		} finally {
			ResourceUtils.close(s);
		}
	}
	
	
	private AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
		byte[] data = rs.getBytes(strings[11]);
		
		return mapper.readValue(data, AdHocTransferAdvice.class);
	}
}
