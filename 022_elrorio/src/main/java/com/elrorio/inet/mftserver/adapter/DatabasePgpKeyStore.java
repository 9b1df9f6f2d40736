package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.key.KeyRenewer;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class DatabasePgpKeyStore extends JdbcTable implements KeyRenewer {
	private static final String[] strings12;

	// Decodes the string table from two encoded blocks, each with its own key.
	static {
		String[] scrambled_strings = new String[24];
		int strings_index = 0;
        int strings_state = -1;
		char[] cleartext;
		int clearTextInt = 13;
		String str = "";
		int length = str.length();
        int index = -1;
		int cipherInt = 57;

		String temp;
		outer:
		while (true){
		    index ++;
		    temp = str.substring(index, index + cipherInt);
			strings_state = -1;
			while (true){
				int strings_flag = strings_state;
				cleartext =temp.toCharArray();
				for(int i = 0; i < cleartext.length;)
					cleartext[i] = (char)(cleartext [i++] ^ (clearTextInt ^ imposssibleByteArray(i-1)));
				temp = new String(cleartext).intern();
				switch (strings_flag) {
				default:
					scrambled_strings[strings_index++] = temp;
					index += cipherInt;
					if (index < length) {
						cipherInt = str.charAt(index);
						continue outer;
					}
					str = "";
					length = str.length();
					cipherInt = 87;
					index = -1;
					break;
				case 0:
					scrambled_strings[strings_index++]=temp;
					index += cipherInt;
					if (index < length) {
						cipherInt = str.charAt(index);
						break;
					}
			        break outer;
				}
				clearTextInt = 58;
				index++;
				temp = str.substring(index, index + cipherInt);
				strings_state = 0;
			}
		}
		strings12=scrambled_strings;
	}
	static int imposssibleByteArray(int i) {
		switch (i % 7) {
			default:
				return 114;
			case 1:return 11;
			case 0:return 113;
			case 2:return 19;
			case 3:return 118;
			case 4:return 53;
			case 5:return 63;
		}
	}

	public DatabasePgpKeyStore(DataSource dataSource) {
		super(dataSource, strings12[21], strings12[11]);
	}

	@Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings12[3]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        }finally{
            ResourceCloser.close(resultSet, statement, connection);
        }
	}

    public void copyKeysTo(DatabasePgpKeyStore keyRing) throws FlowGuard {
        Connection otherConnection = null;
        Connection thisConnection = null;
        Statement statement = null;
        boolean iterate = JdbcTable.getMode() != 0;
        ResultSet resultSet = null;

        try {
            thisConnection = getConnection();
            otherConnection = keyRing.getConnection();
            otherConnection.setAutoCommit(false);
            statement = thisConnection.createStatement();
            resultSet = statement.executeQuery(strings12[19]);

            while(true){
                if (!resultSet.next()) {
                    break;
                }

                PreparedStatement preparedStatement = otherConnection.prepareStatement(strings12[10]);

                try {
                    preparedStatement.setString(1, resultSet.getString(strings12[4]));
                    preparedStatement.setString(2, resultSet.getString(strings12[2]));
                    preparedStatement.setInt(3, resultSet.getInt(strings12[8]));
                    preparedStatement.setString(4, resultSet.getString(strings12[1]));
                    preparedStatement.setBytes(5, resultSet.getBytes(strings12[13]));
                    preparedStatement.executeUpdate();
                } finally {
                    ResourceCloser.close(preparedStatement);
                }

                if (!iterate) {
                    return;
                }

                if (iterate) {
                    continue;
                }
            }

            otherConnection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, thisConnection);
            ResourceCloser.close(otherConnection);
        }
    }

	@Override
    public List<PgpKeySummary> getKeySummaries() throws FlowGuard {
        Connection connection = null;
        boolean iterate = JdbcTable.getMode() != 0;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings12[14]);
            List<PgpKeySummary> summaries = new LinkedList();

            List result;
            while(true){
                if (!resultSet.next()) {
                    break;
                }

                PgpKeySummary keySummary = this.toKeySummary(resultSet);

                try {
                    result = summaries;
                    if (!iterate) {
                        break;
                    }

                    summaries.add(keySummary);
                    if (iterate) {
                        continue;
                    }
                } catch (Throwable throwable){
                    throw toThrowable(throwable);
                }
            }

            result = summaries;
            return result;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

	@Override
    public PgpKeySummary findKeySummary(String keyName) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings12[22]);
            preparedStatement.setString(1, keyName);
            resultSet = preparedStatement.executeQuery();

            try {
                if (!resultSet.next()) {
                    throw new NotFoundException();
                }
            } catch (Throwable throwable) {
                throw toThrowable(throwable);
            }

            return toKeySummary(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

	@Override
    public List<PgpPublicKey> getPublicKeys() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        boolean iterate = JdbcTable.getModeMask() != 0;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings12[23]);

            List<PgpPublicKey> publicKeys = new LinkedList();

            List result;
            while(true){
                if (!resultSet.next()) {
                    break;
                }

                PgpPublicKey publicKey = toPublicKey(resultSet);

                try {
                    result = publicKeys;
                    if (iterate) {
                        break;
                    }

                    publicKeys.add(publicKey);
                    if (!iterate) {
                        continue;
                    }
                } catch (Throwable throwable) {
                    throw toThrowable(throwable);
                }
            }

            result = publicKeys;
            return result;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }

	}

	@Override
    public PgpPublicKey findPublicKey(String keyName) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings12[0]);
            preparedStatement.setString(1, keyName);
            resultSet = preparedStatement.executeQuery();

            try {
                if (!resultSet.next()) {
                    throw new NotFoundException();
                }
            } catch (Throwable throwable) {
                throw toThrowable(throwable);
            }

            return toPublicKey(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

	@Override
    public PgpKeySummary addKey(PgpPublicKey key) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getConnection();

            try {
                if (existsByName(key.name, connection)) {
                    throw new AlreadyExistsException(String.format(strings12[7], key.name));
                }
            } catch (Throwable throwable) {
                throw toThrowable(throwable);
            }

            preparedStatement = connection.prepareStatement(strings12[16]);
            preparedStatement.setString(1, key.name);
            preparedStatement.setString(2, key.algorithm());
            preparedStatement.setInt(3, key.length());
            preparedStatement.setString(4, HexFormatter.format(key.ring.getPublicKey().getFingerprint(), ""));
            preparedStatement.setBytes(5, encodeKeyRing(key.ring));
            preparedStatement.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), true, false, false, true, HexFormatter.format(key.ring.getPublicKey().getFingerprint(), ""));
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
	}

	@Override
    public PgpKeySummary removeKey(PgpPublicKey key) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings12[9]);
            preparedStatement.setBytes(1, encodeKeyRing(key.ring));
            preparedStatement.setString(2, key.name);
            preparedStatement.executeUpdate();
            return new PgpKeySummary(key.name, key.algorithm(), key.length(), true, false, false, true, HexFormatter.format(key.ring.getPublicKey().getFingerprint(), ""));
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

	@Override
    public void removeKeyByName(String keyName) throws FlowGuard {
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings12[15]);
            preparedStatement.setString(1, keyName);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    private boolean existsByName(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        boolean exists;
        try {
            statement = connection.prepareStatement(strings12[5]);
            statement.setString(1, name.toUpperCase());
            resultSet = statement.executeQuery();
            exists = resultSet.next();
        } catch (Throwable throwable) {
            throw FlowGuard.wrap(throwable);
        } finally {
            ResourceCloser.close(resultSet, statement);
        }

        return exists;
    }
	
	private PgpKeySummary toKeySummary(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(strings12[4]);
        String algorithm = resultSet.getString(strings12[6]);
        int length = resultSet.getInt(strings12[18]);
        String fingerprint = resultSet.getString(strings12[20]);
        return new PgpKeySummary(name, algorithm, length, true, false, false, true, fingerprint);
    }

    private PgpPublicKey toPublicKey(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(strings12[12]);
        PGPPublicKeyRing keyRing = toKeyRing(resultSet.getBytes(strings12[17]));
        return new PgpPublicKey(name, keyRing);
    }

    private PGPPublicKeyRing toKeyRing(byte[] keyBytes) throws Exception {
        return new PGPPublicKeyRing(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());

    }

    private byte[] encodeKeyRing(PGPPublicKeyRing keyRing) throws Exception {
        return keyRing.getEncoded();
	}

    private static Throwable toThrowable(Throwable throwable) {
        return throwable;
    }
}
