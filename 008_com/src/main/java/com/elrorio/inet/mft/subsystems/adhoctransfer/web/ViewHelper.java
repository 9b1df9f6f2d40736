package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.managedtransfer.AdvicesRequest;
import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.managedtransfer.ContactsRequest;
import com.elrorio.inet.managedtransfer.EmailSettingsRequest;
import com.elrorio.inet.managedtransfer.EnclosedContextCheckRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * Helper to query Ad Hoc Transfer data.
 */
@SuppressObfuscation
public class ViewHelper {

   private RequestContext context;
   private Account account;
   private String transferHash;

   public ViewHelper(RequestContext context) {
      Assert.notNull(context);
      this.context = context;
   }

   public ViewHelper(RequestContext context, Account account) {
      this(context);
      this.account = account;
   }

   /**
    * Set transfer to view details of.
    *
    * @param transferHash hash of the transfer
    */
   public void setTransferHash(String transferHash) {
      this.transferHash = transferHash;
   }

   /**
    * Returns transfer details with default settings values.
    *
    * @return default transfer details
    */
   public AdHocTransferDetails getDefaults() {

      EmailServiceConfiguration emailServiceConfiguration = getEmailServiceConfiguration();
      String subjectProperty = getEmailServiceResources().getProperty(DEFAULT_SUBJECT_PROPERTY);

      String sender = (account != null && StringTools.isValidString(account.getEmailAddress())) ?
            account.getEmailAddress() : emailServiceConfiguration.getSender();

      AdHocTransferDetails details = new AdHocTransferDetails();
      details.setMaxDownloads(emailServiceConfiguration.getMaxDownloadsDefault());
      details.setSender(sender);
      details.setSubject(subjectProperty);

      return details;
   }

   public LinkExpiresRange getLinkExpiresRange() {
      return getEmailServiceConfiguration().getLinkExpiresRange();
   }

   /**
    * Returns value objects of the Ad Hoc Transfer {@link AdHocTransferAdvice Advices} accepted for the current
    * {@link Account}, or an empty collection if there is no account.
    *
    * @return collection of advice value objects
    */
   public Collection<AdviceVO> getManagedItemsVO() {

      if (account == null) {
         return Collections.emptyList();
      } else {
         return toValueObjects(Algorithms.<AdHocTransferAdvice>copyIf(getAdvices(),
            new AdviceAccessPredicate(this, account)));
      }
   }

   public AdviceVO getManagedTransferVO() {

      return (account != null && transferHash != null) ? AdviceVO.valueOf(findAdvice(transferHash)) : null;
   }

   /**
    * Returns <code>true</code> if the application accepts the email transfer check request,
    * otherwise <code>false</code>.
    *
    * @return <code>true</code> if email transfer is allowed
    */
   public boolean isEmailTransferAllowed() {

      try {
         context.postApplicationRequest(new EnclosedContextCheckRequest());
         return true;
      } catch (Request.RequestException e) {
         return false;
      }
   }

   /**
    * Returns <code>true</code> if password protection is enabled and the password
    * protection type requests the password from the user, otherwise <code>false</code>.
    *
    * @return <code>true</code> if the password is requested from the user
    */
   public boolean isRequestPasswordFromUser() {

      EmailServiceConfiguration configuration = getEmailServiceConfiguration();
      return configuration.isEnablePasswordProtection() && 2 ==
         configuration.getPasswordProtectionType();
   }

   protected AdHocTransferAdvice findAdvice(String faceHash) {
      return Algorithms.find(getAdvices(), new AdviceHashPredicate(faceHash), null);
   }

   protected UnaryPredicate<AdHocTransferObject> transferObjectFilter(String[] ids) {
      return new TransferObjectIdsPredicate(this, ids);
   }

   protected Collection<Contact> getDomainContacts() {
      try {
         return context.postDomainRequest(new ContactsRequest()).getContacts();
      } catch (Request.RequestException e) {
         throw new ViewHelperException(this, e);
      }
   }

   protected EmailServiceConfiguration getEmailServiceConfiguration() {
      try {
         return context.postApplicationRequest(new EmailSettingsRequest()).getConfiguration();
      } catch (Request.RequestException e) {
         throw new ViewHelperException(this, e.getCause());
      }
   }

   /**
    * Returns the email service resource properties.
    *
    * @return resource properties
    */
   private Properties getEmailServiceResources() {
      try {
         return context.postApplicationRequest(new EmailSettingsRequest()).getProperties();
      } catch (Request.RequestException e) {
         throw new ViewHelperException(this, e.getCause());
      }
   }

   private Collection<AdHocTransferAdvice> getAdvices() {
      try {
         return context.postDomainRequest(new AdvicesRequest()).getAdvices();
      } catch (Request.RequestException e) {
         throw new ViewHelperException(this, e);
      }
   }

   private Collection<AdviceVO> toValueObjects(Collection<AdHocTransferAdvice> advices) {
      return Algorithms.copy(TransformIterator.iterator(advices, new AdviceToVOFunction(this)));
   }

   private static final String DEFAULT_SUBJECT_PROPERTY = xorDecode(toXorChars(""));
   private static char[] toXorChars(String s) {

      char[] res = s.toCharArray(); {

         if (res.length < 2) {

            res[0] ^= 94;
         }
      }
      return res;
   }

   private static String xorDecode(char[] xorChars) {
      int i = 0; {
         char[] xors = xorChars;
         int j = xors.length;
         while (j > i) {

            switch (i % 5) {
               default:
                  xors[i] = (char) (xors[i] ^ 94);
                  break;
               case 0:
                  xors[i] = (char) (xors[i] ^ 63);
                  break;
               case 1:
                  xors[i] = (char) (xors[i] ^ 56);
                  break;
               case 2:
                  xors[i] = (char) (xors[i] ^ 14);
                  break;
               case 3:
                  xors[i] = (char) (xors[i] ^ 28);
                  break;
            }
            j = j;
            i++;
         }
      }
      return new String(xorChars).intern();
   }
}
