<#ftl output_format="XML">
<#-- The Java Web Start file of the file transfer client (AppletPageResource, /applet/anyclient-enterprise.jnlp):
     the server end point and the user's sign-in token of the AppletTemplateModel, as the client's arguments. -->
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+">
  <information>
    <title>File transfer client</title>
    <vendor>${model.domainName!''}</vendor>
  </information>
  <security>
    <all-permissions/>
  </security>
  <resources>
    <j2se version="1.8+"/>
  </resources>
  <application-desc>
    <argument>serverHost=${model.serverHost!''}</argument>
    <argument>serverPort=${model.serverPort?c}</argument>
    <argument>connectionType=${model.connectionType!''}</argument>
    <argument>aftpSecurityMode=${model.aftpSecurityMode!''}</argument>
    <argument>hostname=${model.hostname!''}</argument>
    <argument>port=${(model.port?c)!''}</argument>
    <argument>username=${model.username!''}</argument>
    <argument>token=${model.authenticationToken!''}</argument>
    <argument>documentViewer=${model.documentViewerUri!''}</argument>
    <argument>autoConnect=${model.autoConnect?c}</argument>
    <argument>promptClientCertificate=${model.promptClientCertificate?c}</argument>
  </application-desc>
</jnlp>
