package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.operation.AS2ServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.DocumentViewerConfigurationService;
import com.elrorio.inet.mftserver.operation.EmailServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.FailoverServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.JmxServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.ManagementAccessService;
import com.elrorio.inet.mftserver.operation.ManagementWebServerConfigHolder;
import com.elrorio.inet.mftserver.operation.SearchingConfigurationService;
import com.elrorio.inet.mftserver.operation.SelfRegistrationDescriptorService;
import com.elrorio.inet.mftserver.operation.ServerManagementConfigurator;
import com.elrorio.inet.mftserver.operation.WebConfigurationHolder;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorRoleOperations;
import com.elrorio.inet.mftserver.operation.log.management.LogManager2;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.Repository;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcConfigStore
  extends JdbcTable
  implements Repository, EmailServiceConfigurationService, DocumentViewerConfigurationService, SearchingConfigurationService, ManagementAccessService, LogManager2, AdministratorRoleOperations, AS2ServiceConfigurationService, WebConfigurationHolder, JmxServiceConfigurationService, FailoverServiceConfigurationService, ManagementWebServerConfigHolder, ServerManagementConfigurator, SelfRegistrationDescriptorService {

public static final ObjectMapper mapper;

  private static final String[] strings;

  // Decodes the obfuscated string table, then sets up the JSON mapper.
  static {
      String[] table = new String[39];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0011';
      int offset = -1;
      int key = 75;
      boolean lastPart = false;

      while (true) {
          offset++;
          char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
          int pos = 0;
          do {
              int mask;
              switch (pos % 7) {
                  case 0:
                      mask = 127;
                      break;
                  case 1:
                      mask = 89;
                      break;
                  case 2:
                      mask = 97;
                      break;
                  case 3:
                      mask = 31;
                      break;
                  case 4:
                      mask = 108;
                      break;
                  case 5:
                      mask = 17;
                      break;
                  default:
                      mask = 105;
                      break;
              }
              chars[pos] = (char) (chars[pos] ^ (key ^ mask));
              pos++;
          } while (pos < chars.length);

          table[count++] = new String(chars).intern();

          offset += chunkLength;
          if (offset < packedLength) {
              chunkLength = packed.charAt(offset);
              continue;
          }
          if (lastPart) {
              break;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\r';
          offset = -1;
          key = 38;
          lastPart = true;
      }
      strings = table;

      mapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        ;
      mapper.addMixIn(AdministratorAuthenticationServiceConfiguration.class, AdministratorAuthenticationServiceConfigurationMixIn.class);
      mapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
      mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
      mapper.addMixIn(IPSubstitutor.class, IPSubstitutorMixIn.class);
      mapper.addMixIn(IPRuleSubstitutor.SubstitutionRule.class, SubstitutionRuleMixIn.class);
  }
  
  public JdbcConfigStore(DataSource dataSource) {
    super(dataSource, strings[5], strings[16]);
  }
  
  @Override
  public void validate()
    throws FlowGuard
  {
      Connection c = null;
      Statement  s = null;
      ResultSet  r = null;
      
      try {
          c = getConnection();
          s = c.createStatement();
          r = s.executeQuery(strings[8]);
      } catch (Exception e) {
          throw FlowGuard.wrap(e);
      } finally {
          ResourceCloser.close(r, s, c);
      }
      
  }
  
  public void copyTo(JdbcConfigStore store)
    throws FlowGuard
  {
    Connection c1 = null;
    Connection c2 = null;
    int mode = getMode();
    Statement  s  = null;
    ResultSet  r  = null;
    
    try {
        c1 = getConnection();
        c2 = store.getConnection();
        c2.setAutoCommit(false);
        
        s  = c1.createStatement();
        r  = s.executeQuery(strings[11]);
        
        while (r.next()) {
            PreparedStatement q = c2.prepareStatement(strings[20]);
            try { 
                q.setString (1, r.getString(strings[9] ));
                q.setString (2, r.getString(strings[33] ));
                q.setBytes  (3, r.getBytes (strings[24] ));
                q.executeUpdate();
            } finally {
                ResourceCloser.close(q);
            } if (mode == 0) return;
        }
        
        c2.commit();
        
    } catch (Throwable t) {
        throw FlowGuard.wrap(t);
    } finally {
        ResourceCloser.close(r, s, c1);
        ResourceCloser.close(c2);
    } 
  
    
  }
  
  @Override
  public EmailServiceConfiguration setConfiguration(EmailServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[14], configuration);
  }
  
  @Override
  public EmailServiceConfiguration getEmailServiceConfiguration() throws FlowGuard {
    return load(strings[37], EmailServiceConfiguration.class);
  }
  
  @Override
  public DocumentViewerConfiguration setConfiguration(DocumentViewerConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[28], configuration);
  }
  
  @Override
  public DocumentViewerConfiguration getDocumentViewerConfiguration() throws FlowGuard {
    return load(strings[38], DocumentViewerConfiguration.class);
  }
  
  @Override
  public SearchingServiceConfiguration saveConfiguration(SearchingServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[0], configuration);
  }
  
  @Override
  public SearchingServiceConfiguration getSearchingServiceConfiguration() throws FlowGuard {
    return load(strings[30], SearchingServiceConfiguration.class);
  }
  
  @Override
  public ManagementAccessServiceConfiguration saveConfiguration(ManagementAccessServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[29], configuration);
  }
  
  @Override
  public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws FlowGuard {
    return load(strings[22], ManagementAccessServiceConfiguration.class);
  }
  
  @Override
  public ManagementLogServiceConfiguration setManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[19], configuration);
  }
  
  @Override
  public ManagementLogServiceConfiguration getManagementLogServiceConfiguration() throws FlowGuard {
    return load(strings[2], ManagementLogServiceConfiguration.class);
  }
  
  @Override
  public AdministratorAuthenticationServiceConfiguration setAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[10], configuration);
  }
  
  @Override
  public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationServiceConfiguration() throws FlowGuard {
    return load(strings[15], AdministratorAuthenticationServiceConfiguration.class);
  }
  
  @Override
  public WebConfiguration setWebConfiguration(WebConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[4], configuration);
  }
  
  @Override
  public WebConfiguration getWebConfiguration() throws FlowGuard {
    return load(strings[7], WebConfiguration.class);
  }
  
  @Override
  public AS2ServiceConfiguration setConfiguration(AS2ServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[31], configuration);
  }
  
  @Override
  public AS2ServiceConfiguration getAS2ServiceConfiguration() throws FlowGuard {
    return load(strings[18], AS2ServiceConfiguration.class);
  }
  
  @Override
  public JmxServiceConfiguration setConfiguration(JmxServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[36], configuration);
  }
  
  @Override
  public JmxServiceConfiguration getJmxServiceConfiguration() throws FlowGuard {
    return load(strings[34], JmxServiceConfiguration.class);
  }
  
  @Override
  public FailoverServiceConfiguration setConfiguration(FailoverServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[21], configuration);
  }
  
  @Override
  public FailoverServiceConfiguration getFailoverServiceConfiguration() throws FlowGuard {
    return load(strings[25], FailoverServiceConfiguration.class);
  }
  
  @Override
  public ManagementWebServerConfiguration setConfiguration(ManagementWebServerConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[17], configuration);
  }
  
  @Override
  public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws FlowGuard {
    return load(strings[3], ManagementWebServerConfiguration.class);
  }
  
  @Override
  public ServerManagementServiceConfiguration checkConfiguration(ServerManagementServiceConfiguration configuration) throws FlowGuard {
    return saveVersioned(strings[12], configuration);
  }
  
  @Override
  public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws FlowGuard {
    return load(strings[1], ServerManagementServiceConfiguration.class);
  }
  
  @Override
  public SelfRegistrationServiceDescriptor saveDescriptor(SelfRegistrationServiceDescriptor descriptor) throws FlowGuard {
    return saveVersioned(strings[27], descriptor);
  }
  
  @Override
  public SelfRegistrationServiceDescriptor getDescriptor() throws FlowGuard {
    return load(strings[35], SelfRegistrationServiceDescriptor.class);
  }
  
  // Updates the stored record when it exists, inserts it otherwise, and commits.
  private <T extends IntVersioned> T saveVersioned(String resourceId, T resource)
    throws FlowGuard
  {
    int mM = getModeMask();
    Connection c = null;
    try {
        c = getConnection();
        
        try {
            c.setAutoCommit(false);
            if ( exists(resourceId, c) ) {
                update(resourceId, resource, c);
                if (mM != 0) {
                    insert(resourceId, resource, c);
                }
            } else {
                insert(resourceId, resource, c);
            }
        } catch (Throwable t) { throw unwrap(t); } 
        
        c.commit();
        return resource;
    } catch (Throwable t) {
        throw FlowGuard.wrap(t);
    } finally {
        ResourceCloser.close(c);
    } 
    
  }
  
  private <T> T load(String resourceId, Class<T> clazz)
    throws FlowGuard
  {
      Connection         c = null;
      PreparedStatement  s = null;
      ResultSet          r = null;
      try {
          c = getConnection();
          s = c.prepareStatement(strings[26]);
          s.setString(1, resourceId);
          r = s.executeQuery();
          
          try {
              if (!r.next()) throw new NotFoundException(); 
          } catch (Throwable t)
          { throw unwrap(t); }
          
          return readRecord(r, clazz);
      
      } catch (Throwable t) {
          throw FlowGuard.wrap(t);
      } finally {
          ResourceCloser.close(r, s, c);
      } 
      
  }
  
  private void insert(String resourceId, IntVersioned versioned, Connection c)
    throws Exception
  {
      PreparedStatement s = null;
      try {
          incrementVersion(versioned);
          s = c.prepareStatement(strings[32]);
          s.setString(1, resourceId);
          s.setString(2, Integer.toString(versioned.getVersion()));
          s.setBytes (3, mapper.writeValueAsBytes(versioned));
          
          s.executeUpdate();
      } finally {
          ResourceCloser.close(s);
      } 
      
  }
  
  // Fails when no row still carries the previous version.
  private void update(String resourceId, IntVersioned versioned, Connection c)
    throws Exception
  {
      PreparedStatement s = null;
      int               old = 0;
      try {
          old = incrementVersion(versioned);
          s = c.prepareStatement(strings[23]);
          s.setString(1, Integer.toString(versioned.getVersion()));
          s.setBytes (2, mapper.writeValueAsBytes(versioned));
          s.setString(3, resourceId);
          s.setString(4, Integer.toString(old));
          
          if (s.executeUpdate() == 0)
              throw new VersionConflictException();
      } finally {
          ResourceCloser.close(s);
      } 
      
  }
  
  private boolean exists(String resourceId, Connection c)
    throws Exception
  {
      PreparedStatement  s = null;
      ResultSet          r = null;
      
      try {
          s = c.prepareStatement(strings[13]);
          s.setString(1, resourceId);
          r = s.executeQuery();
          return ( r.next() );
      } catch (Throwable t) {
          throw FlowGuard.wrap(t);
      } finally {
          ResourceCloser.close(r, s);
      } 
      
  }
  
  private int incrementVersion(IntVersioned versioned) {
      int old = versioned.getVersion();
      versioned.setVersion(old + 1);
      return old;
  }
  
  private <T> T readRecord(ResultSet r, Class<T> clazz)
    throws Exception
  {
      byte[]  blob = r.getBytes( strings[6] );
      return mapper.readValue(blob, clazz);
  }
  
  // Returns the throwable unchanged.
  private static Throwable unwrap(Throwable t) {
      return t;
  }
    
}
