package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory
  extends AbstractServiceManager
{
  private static final String serviceName = decodeString(prepareChars(""));

  public PhoneFactorServiceFactory(String subsystemName, SubsystemContext store) {
    super(serviceName, subsystemName, store);
  }

  protected boolean supports(ServiceDescriptor descriptor)
  {
    return PFServiceDescriptor.class == descriptor.getClass();
  }

  protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception
  {
    PFServiceDescriptor pfDescriptor = (PFServiceDescriptor)descriptor;
    PFAuth auth = new PFAuth();
    auth.initialize(withTrailingSeparator(pfDescriptor.getLicenseDirectory()), pfDescriptor.getPassword());
    auth.setAllowInternationalCalls(pfDescriptor.isInternationalCallsAllowed());
    return new PhoneFactorService(auth);
  }

  protected ServiceDescriptor getDefaultDescriptor()
  {
    return null;
  }

  private String withTrailingSeparator(String path) {
    return path.endsWith("" + File.separatorChar) ? path : new StringBuilder().append(path).append(File.separatorChar).toString();
  }

  private static char[] prepareChars(String stringToDecode) {
    char[] chars = stringToDecode.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 37;
    return chars;
  }

  private static String decodeString(char[] chars) {
    char[] thestring = chars;
    for (int i=0, s=(thestring=thestring).length; i<s; i++) {
      thestring[i] = (char) (thestring[i] ^ (i % 5 == 0 ? 59 : i % 5 == 1 ? 75 : i % 5 == 2 ? 85 : i % 5 == 3 ? 35 : 37));
    }
    return new String(thestring).intern();
  }
}
