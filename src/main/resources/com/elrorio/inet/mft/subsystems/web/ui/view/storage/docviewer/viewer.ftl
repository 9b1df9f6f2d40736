<#ftl output_format="HTML">
<#-- The document viewer (StoragePageResource, /storage/viewer): the converted document of the
     DocumentViewerTemplateModel, shown from the addresses that /storage/view serves it at. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Document viewer</title>
</head>
<body>
<h1>Document viewer</h1>
<#if model.documentUri??>
<p>Type: ${model.mimeType!''}</p>
<#if model.pdfUri??>
<p><object data="${model.pdfUri}" type="application/pdf" width="100%" height="600"><a href="${model.pdfUri}">Open the document as PDF</a></object></p>
</#if>
<p><a href="${model.documentUri}">Open the document</a></p>
<#else>
<p>No document to show.</p>
</#if>
<p><a href="/storage">Back to my files</a></p>
</body>
</html>
