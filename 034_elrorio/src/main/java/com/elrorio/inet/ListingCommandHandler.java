package com.elrorio.inet;

import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.vfs.AccessCheck;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.ByteArrayInputStream;

/**
 * Handles directory listing requests on a session, checking the account's
 * access before the listing is sent.
 */
public class ListingCommandHandler
      extends EventHelper
      implements Handler, ListRequestHandler, DetailListRequestHandler, ValueEventHandler, ListingEventHandler2 {

   public ListingCommandHandler(FileInfoFormat format) {
      Assert.notNull(format);
      this.format = format;
   }

   public ListingCommandHandler() {
      this(unixFormat);
   }

   /**
    * Sets up necessary listeners and event handlers.
    */
   public void handle(ConnectionEvent3 event) {
      Session session = event.getSession();
      registerSerializers(session);
      bindEvents(session);
   }

   /**
    * Transfers the listing of the requested directory in this handler's
    * format.
    *
    * @param listingRequest request built for the received command
    */
   public void handleNameList(ListRequest listingRequest) {
      Session session = listingRequest.getSession();
      try {
         FileSystem fs = getStorage(session);

         String path = listingRequest.getPath();
         boolean hasWildcard = Wildcard.isWildcard(path);
         VirtualFile vf =
               path.length() > 0 && !hasWildcard
               ? fs.resolve(path)
               : fs.current();
         checkAccess(session, vf);
         checkWritePermission(session, vf);
         FileInfo[] entries =
               vf.getPermissions()
               .isSubdirectoriesBrowsingAllowed()
               ?
               fs.list(vf)
               : new FileInfo[0];
         entries = (hasWildcard
               ? new WildcardEntryFilter(new Wildcard(path),
                        new EntryFilter())
               : new EntryFilter()).filter(entries);
         ByteArrayInputStream in = new ByteArrayInputStream(
               StringTools.encode(formatListing(entries, format), strings[0]));
         StreamCopyTask task = startRequest(session);
         task.transfer(
               in,
               new ListingTransferHandler(session,
                                 getAccount(session),
                                 vf, task));
      } catch (AccessDeniedException2 e) {
         sendReply(session, 530);
      } catch (HandleException e) {
      } catch (Throwable e) {
         sendReply(session, 450);
      } finally {
         listingRequest.setHandled();
      }
   }

   /**
    * Transfers the listing of the requested directory in detail format.
    *
    * @param listingRequest request built for the received
    * command
    */
   public void handleDetailList(DetailListRequest listingRequest) {
      Session session = listingRequest.getSession();
      try {
         FileSystem fs = getStorage(session);

         String path = listingRequest.getPath();
         boolean hasWildcard = Wildcard.isWildcard(path);
         VirtualFile vf =
               path.length() > 0 && !hasWildcard
               ? fs.resolve(path)
               : fs.current();
         checkAccess(session, vf);
         checkWritePermission(session, vf);
         FileInfo[] entries =
               vf.getPermissions()
               .isSubdirectoriesBrowsingAllowed()
               ?
               fs.list(vf)
               : new FileInfo[0];
         entries = (hasWildcard
               ? new WildcardEntryFilter(new Wildcard(path),
                        new EntryFilter())
               : new EntryFilter()).filter(entries);
         ByteArrayInputStream in = new ByteArrayInputStream(
               StringTools.encode(formatListing(entries, detailFormat), strings[0]));
         StreamCopyTask task = startRequest(session);
         task.transfer(
               in,
               new ListingTransferHandler(session,
                                 getAccount(session),
                                 vf, task));
      } catch (AccessDeniedException2 e) {
         sendReply(session, 530);
      } catch (HandleException e) {
      } catch (Throwable e) {
         sendReply(session, 450);
      } finally {
         listingRequest.setHandled();
      }
   }

   /**
    * Replies with the detail-format entry of a single file.
    */
   public void handleValue(ValueEvent valueEvent) {
      Session session = valueEvent.getSession();
      try {
         FileSystem fs = getStorage(session);
         String path = valueEvent.getValue();
         VirtualFile vf =
               path.length() > 0
               ? fs.resolve(path)
               : fs.current();
         checkAccess(session, vf);
         verifySameRoot(fs.resolve(VirtualPaths.getParent(vf.getPath())), vf);
         FileInfo info = fs.list(vf)[0];
         StringBuffer buffer =
               new StringBuffer(strings[3])
               .append(
                     info.getName());
         buffer.append(strings[2])
               .append(detailFormat.format(info));
         buffer.append(strings[2])
               .append(strings[4]);
         sendMessage(session, 250, buffer.toString());
      } catch (AccessDeniedException2 e) {
         sendReply(session, 530);
      } catch (Throwable e) {
         sendReply(session, 450);
      } finally {
         valueEvent.setHandled();
      }
   }

   /**
    * Transfers the names of the entries of the requested directory.
    */
   public void handleListing(NamedValueEvent2 event) {
      Session session = event.getSession();
      try {
         FileSystem fs = getStorage(session);

         String path = event.getLabel();
         boolean hasWildcard = Wildcard.isWildcard(path);
         VirtualFile vf =
               path.length() > 0 && !hasWildcard
               ? fs.resolve(path)
               : fs.current();
         checkAccess(session, vf);
         checkWritePermission(session, vf);
         FileInfo[] entries =
               vf.getPermissions()
               .isSubdirectoriesBrowsingAllowed()
               ?
               fs.list(vf)
               : new FileInfo[0];
         entries = (hasWildcard
               ? new WildcardEntryFilter(new Wildcard(path),
                        new EntryFilter())
               : new EntryFilter()).filter(entries);
         ByteArrayInputStream in = new ByteArrayInputStream(
               StringTools.encode(formatListing(entries, nameFormat), strings[0]));
         StreamCopyTask task = startRequest(session);
         task.transfer(
               in,
               new ListingTransferHandler(session,
                                 getAccount(session),
                                 vf, task));
      } catch (AccessDeniedException2 e) {
         sendReply(session, 530);
      } catch (HandleException e) {
      } catch (Throwable e) {
         sendReply(session, 450);
      } finally {
         event.setHandled();
      }
   }

   /**
    * Registers the listing command codecs on the session.
    *
    * @param session related session
    */
   protected void registerSerializers(Session session) {
      addListeners(session, serializers);
   }

   /**
    * Binds this handler to related session events.
    *
    * @param session related session
    */
   protected void bindEvents(Session session) {
      session.bind(ListRequest.class, this);
      session.bind(DetailListRequest.class, this);
      session.bind(ValueEvent.class, this);
      session.bind(NamedValueEvent2.class, this);
   }

   /**
    * Checks the session account's access to the given virtual file.
    *
    * @param session related session
    * @param vf tested virtual file
    *
    * @throws PermissionException
    */
   protected void checkAccess(Session session, VirtualFile vf)
   throws PermissionException, AccessDeniedException2 {
      new AccessCheck(
            session, getAccount(session), vf).check();
   }

   /**
    * Rejects a file whose path differs from the given directory's path
    * unless that directory allows subdirectory browsing.
    */
   protected void verifySameRoot(VirtualFile one, VirtualFile two) {
      if (one != null && !one.getPath().equals(two.getPath())) {
         if (!one.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new SecurityException();
         }
      }
   }

   private String formatListing(FileInfo[] entries,
                                FileInfoFormat format) {
      StringBuffer listing = new StringBuffer();
      String EOL = System.getProperty(strings[1]);
      if (EOL == null) {
         EOL = strings[2];
      }
      for (int i = 0; i < entries.length; ++i) {
         FileInfo entry = entries[i];
         listing.append(format.format(entry)).append(EOL);
      }
      return listing.toString();
   }
   protected final static FileInfoFormat unixFormat =
         new UnixFormat();
   protected final static FileInfoFormat nameFormat =
         new NameFormat();
   protected final static FileInfoFormat detailFormat =
         new VfsFileInfoFormat();
   protected final static Codec2[] serializers =
         {new TextPairCodec(), new TextMessageCodec2(), new TextCommandCodec2(), new TaggedStringSerializer()
         };
   private final FileInfoFormat format;
   private final static String[] strings = {
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars(""))
   };

   // Decodes the obfuscated string constants above.
   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x57;
      }
      return chars;
   }

   private static String decode(final char[] value) {
      final int size = value.length;
      final char[] dest = value;
      for (int i = 0; i < size; i++) {
         final int rightSide = i % 5;
         int leftSide;
         switch (rightSide) {
            case 0:
               leftSide = 121;
               break;
            case 1:
               leftSide = 20;
               break;
            case 2:
               leftSide = 72;
               break;
            case 3:
               leftSide = 120;
               break;
            default:
               leftSide = 87;
               break;
         }
         dest[i] = (char) (dest[i] ^ leftSide);
      }
      final String s = new String(dest);
      return s.intern();
   }
}
