package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.DomainImageLookup;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.StringUtils;

import java.io.ByteArrayInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DomainImageController extends AbstractController {

   private static final String[] STRINGS = {decode(""), decode("")};

   // Strings are stored XOR-encoded and decoded when the class is loaded.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 64;
               break;
            case 2:
               key = 82;
               break;
            case 3:
               key = 61;
               break;
            default:
               key = 33;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public void init(ServletConfig config) throws ServletException {
      super.init(config);
      setUseExpiresHeader(false);
   }

   @Override
   public View handleRequest(HttpServletRequest req, HttpServletResponse resp) throws Exception {
      DomainImage image = findImage(req);
      if (image == null) {
         resp.sendError(HttpServletResponse.SC_NOT_FOUND);
         return new NullView();
      }
      return createView(image);
   }

   private View createView(DomainImage image) {
      byte[] data = image.getData();
      ImageView result = new ImageView(data, image.getLastModified(), entityTagOf(data));
      result.setContentType(WebTools.probeContentType(new ByteArrayInputStream(data), STRINGS[0]));
      return result;
   }

   private String entityTagOf(byte[] data) {
      MD5 md5 = new MD5(data);
      return String.format(STRINGS[1], md5.getHash());
   }

   private byte[] getImageData(String name, HttpServletRequest req) {
      RequestContext context = new RequestContext(req);
      Principal principal = context.getPrincipal();
      if (principal == null) {
         return null;
      }
      DomainImageLookup lookup = new DomainImageLookup(getApplicationContext(), principal.domain, name, UserInterface.APPLET == context.getUserInterface());
      return lookup.find().getData();
   }

   private String getImageName(HttpServletRequest req) {
      UrlPathHelper urlHelper = new UrlPathHelper();
      String path = urlHelper.getPathWithinServletMapping(req);
      if (path.startsWith("")) {
         path = path.substring(1);
      }
      int index = path.lastIndexOf('.');
      if (index > 0) {
         path = path.substring(0, index);
      }
      return StringUtils.hasText(path) ? path : null;
   }

   private DomainImage findImage(HttpServletRequest req) {
      String imageName = getImageName(req);
      byte[] data = null;
      if (imageName != null) {
         String name = imageName;
         data = getImageData(name, req);
      }
      if (data == null) {
         return null;
      }
      DomainImage result = new DomainImage(imageName, data);
      HttpSession session = req.getSession(false);
      if (session != null) {
         result.setLastModified(session.getCreationTime());
      }
      return result;
   }
}
