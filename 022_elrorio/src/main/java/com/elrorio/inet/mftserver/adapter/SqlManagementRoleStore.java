package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mftserver.operation.ManagementRoleService;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;

public class SqlManagementRoleStore
    extends JdbcTable
      implements ManagementRoleService {

    public static final ObjectMapper jsonMapper;

    private static final String[] queries;
    static {
        String[] strings = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0004';
        int index = -1;
        int key = 47;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int position = 0;
            // each character is masked with the pass key and a repeating table value
            do {
                int mask;
                switch (position % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 14;
                    break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0004';
            index = -1;
            key = 52;
            secondPart = true;
        }
        queries = strings;
        jsonMapper = new ObjectMapper().configure(
          SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.addMixIn(Permission.class, PermissionMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final DatabaseUserAdapter roleAccessStore;

    public SqlManagementRoleStore(DataSource dataSource) {
        super(dataSource, queries[8], queries[17]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        roleAccessStore = new DatabaseUserAdapter(dataSource);
    }

    @Override
    public void initialize()
      throws FlowGuard {
        super.initialize();

        roleAccessStore.initialize();
    }

    @Override
    public void install()
      throws FlowGuard {
        super.install();

        roleAccessStore.install();
    }

    @Override
    public boolean exists()
      throws FlowGuard {
        if (!super.exists()) {
            return false;
        }
        if (!roleAccessStore.exists()) {
            return false;
        }
        return true;
    }

    @Override
    public void validate()
      throws FlowGuard {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                conn = getConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery(queries[13]);

                roleAccessStore.validate();
            } catch (Exception cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    public void copyTo(SqlManagementRoleStore target)
      throws FlowGuard {
        Connection sourceConn = null;
        Connection targetConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                sourceConn = getConnection();
                targetConn = target.getConnection();
                targetConn.setAutoCommit(false);
                stmt = sourceConn.createStatement();
                rs = stmt.executeQuery(queries[3]);
                while (rs.next())  {
                    PreparedStatement ps = targetConn.prepareStatement(queries[19]);
                    try {
                        ps.setString(1, rs.getString(queries[20]));
                        ps.setString(2, rs.getString(queries[7]));
                        ps.setBytes(3, rs.getBytes(queries[4]));
                        ps.executeUpdate();
                    } finally  {
                        ResourceCloser.closeQuietly(ps);
                    }
                }

                roleAccessStore.copyTo(target.roleAccessStore);
                targetConn.commit();
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt, sourceConn);
            ResourceCloser.closeQuietly(targetConn);
        }
    }

    @Override
    public void upgrade()
      throws FlowGuard {
        super.upgrade();

        roleAccessStore.upgrade();
    }

    @Override
    public void uninstall()
      throws FlowGuard {
        super.uninstall();

        roleAccessStore.uninstall();
    }

    @Override
    public void clear()
      throws FlowGuard {
        super.clear();

        roleAccessStore.clear();
    }

    @Override
    public boolean containsRole(String roleName)
      throws FlowGuard {
        Connection conn = null;
        try {
            try {
                conn = getConnection();
                return getRoleVersion(roleName, conn) != null;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(conn);
        }
    }

    @Override
    public List<String> getRoleNames()
      throws FlowGuard {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                conn = getConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery(queries[2]);
                List<String> roles = new LinkedList();
                while (rs.next())  {
                    String role = rs.getString(queries[9]);
                    roles.add(role);
                }

                return roles;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public List<ManagementRole> getRoles()
      throws FlowGuard {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                conn = getConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery(queries[16]);
                List<ManagementRole> roles = new LinkedList();
                while (rs.next())  {
                    ManagementRole role = readRole(rs);
                    roles.add(role);
                }

                return roles;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public ManagementRole getRole(String roleName)
      throws FlowGuard {
        Connection conn = null;
        try {
            try {
                conn = getConnection();
                return loadRole(roleName, conn);
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(conn);
        }
    }

    @Override
    public List<ManagementRole> findRoles(String roleNameFilter)
      throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
                conn = getConnection();
                SqlNameFilter filter = new SqlNameFilter(queries[9], roleNameFilter);
                stmt = conn.prepareStatement(queries[12] + filter.toSql());
                filter.bind(stmt, 1);
                rs = stmt.executeQuery();

                List<ManagementRole> roles = new LinkedList();
                while (rs.next())  {
                    ManagementRole role = readRole(rs);
                    roles.add(role);
                }

                return roles;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public ManagementRole addRole(ManagementRole role)
      throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            try {
                conn = getConnection();
                conn.setAutoCommit(false);
                if (roleExists(role.getName(), conn)) {
                    throw new AlreadyExistsException(String.format(queries[1], role.getName()));
                }
                incrementVersion(role);
                stmt = conn.prepareStatement(queries[10]);
                stmt.setString(1, role.getName());
                stmt.setString(2, Integer.toString(role.getVersion()));
                stmt.setBytes(3, jsonMapper.writeValueAsBytes(role));
                stmt.executeUpdate();

                saveDomainAccesses(role, conn);
                conn.commit();

                return role;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(stmt, conn);
        }
    }

    @Override
    public ManagementRole updateRole(ManagementRole newRole)
      throws FlowGuard {
        Connection conn = null;
        try {
            try {
                conn = getConnection();
                conn.setAutoCommit(false);
                ManagementRole oldRole = loadRole(newRole.getName(), conn);
                saveRole(newRole, conn);
                saveDomainAccesses(newRole, conn);
                conn.commit();

                return oldRole;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(conn);
        }
    }

    @Override
    public void removeDomainAccesses(String domainName)
      throws FlowGuard {
        Connection conn = null;
        try {
            try {
                conn = getConnection();
                conn.setAutoCommit(false);
                for (ManagementRole role : getAllRoles(conn)) {
                    role.removeDomainAccess(domainName);
                    saveRole(role, conn);
                }
                tagRepository.removeDomainTags(domainName, SqlEntityTagRepository.EntityType.ROLE, conn);

                conn.commit();
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(conn);
        }
    }

    @Override
    public void removeRole(String roleName)
      throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            try {
                conn = getConnection();
                conn.setAutoCommit(false);
                roleAccessStore.assertNotExists(roleName, conn);

                stmt = conn.prepareStatement(queries[15]);
                stmt.setString(1, roleName);
                stmt.executeUpdate();
                tagRepository.removeEntityTags(SqlEntityTagRepository.EntityType.ROLE, roleName, conn);

                conn.commit();
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(stmt, conn);
        }
    }

    private List<ManagementRole> getAllRoles(Connection conn)
      throws FlowGuard {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(queries[21]);
                List<ManagementRole> roles = new LinkedList();
                while (rs.next())  {
                    ManagementRole role = readRole(rs);
                    roles.add(role);
                }

                return roles;
            } catch (Throwable cause)  {
                throw FlowGuard.wrapException(cause);
            }
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private ManagementRole loadRole(String roleName, Connection conn)
      throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(queries[6]);
            stmt.setString(1, roleName);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readRole(rs);
            }

            throw new NotFoundException();
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private void saveRole(ManagementRole role, Connection conn)
      throws Exception {
        PreparedStatement stmt = null;
        try {
            int oldVersion = incrementVersion(role);
            stmt = conn.prepareStatement(queries[18]);
            stmt.setString(1, Integer.toString(role.getVersion()));
            stmt.setBytes(2, jsonMapper.writeValueAsBytes(role));
            stmt.setString(3, role.getName());
            stmt.setString(4, Integer.toString(oldVersion));
            int affectedRows = stmt.executeUpdate();
            if (affectedRows == 0) {
                throw new VersionConflictException();
            }
        } finally  {
            ResourceCloser.closeQuietly(stmt);
        }
    }

    private Integer getRoleVersion(String roleName, Connection conn)
      throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(queries[14]);
            ps.setString(1, roleName);
            rs = ps.executeQuery();
            return (rs.next()) ? new Integer(rs.getString(queries[5])) : null;
        } catch (Throwable cause)  {
            throw FlowGuard.wrapException(cause);
        } finally  {
            ResourceCloser.closeQuietly(rs, ps);
        }
    }

    public void saveDomainAccesses(ManagementRole role, Connection conn)
      throws FlowGuard {
        DomainAccess[] accesses = role.getDomainAccesses();
        int count = accesses.length;
        int index = 0;
        while (index < count) {
            DomainAccess access = accesses[index];
            tagRepository.saveTags(access.getDomainName(), role.getName(), SqlEntityTagRepository.EntityType.ROLE, access.getTags(), conn);
            index += 1;
        }
    }

    private boolean roleExists(String roleName, Connection conn)
      throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(queries[11]);
            stmt.setString(1, roleName.toUpperCase());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable cause)  {
            throw FlowGuard.wrapException(cause);
        } finally  {
            ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int originalVersion = versioned.getVersion();
        versioned.setVersion(originalVersion+1);

        return originalVersion;
    }

    private ManagementRole readRole(ResultSet rs)
      throws Exception {
        byte[] roleBlob = rs.getBytes(queries[0]);
        return (ManagementRole)jsonMapper.readValue(roleBlob, ManagementRole.class);
    }
}
