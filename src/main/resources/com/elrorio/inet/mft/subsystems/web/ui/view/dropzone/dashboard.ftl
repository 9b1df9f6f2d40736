<#ftl output_format="HTML">
<#-- A drop zone (DropZoneStorageResource, /dropzone/{zone-id}): where anyone with the link uploads files into the
     zone; the upload session is opened at /dropzone/{zone-id}/upload and the file posted to its session. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Drop zone</title>
</head>
<body>
<h1>Drop zone ${model.dropZoneId!''}</h1>
<#if model.fileUploadMetadataRequired><p>An upload form must be filled in for each file: <a href="/dropzone/${model.dropZoneId!''}/upload-forms">upload forms</a>.</p></#if>
<form id="upload" method="post" action="/dropzone/${model.dropZoneId!''}/upload" enctype="multipart/form-data">
<#if model.csrfToken??><input type="hidden" name="${model.csrfToken.name}" value="${model.csrfToken.value}"></#if>
<p><label>File <input type="file" name="file"></label></p>
<p><button type="submit">Upload</button></p>
</form>
<p id="status"></p>
<script>
// opens an upload session of the zone, then posts the file to that session
document.getElementById('upload').addEventListener('submit', function (event) {
  event.preventDefault();
  var form = event.target;
  var status = document.getElementById('status');
  fetch(form.action, {method: 'POST', credentials: 'same-origin'})
    .then(function (response) { return response.text(); })
    .then(function (sessionId) {
      return fetch(form.action + '/' + encodeURIComponent(sessionId.trim()), {method: 'POST', credentials: 'same-origin', body: new FormData(form)});
    })
    .then(function (response) { status.textContent = response.ok ? 'Uploaded.' : 'The upload failed (' + response.status + ').'; })
    .catch(function () { status.textContent = 'The upload failed.'; });
});
</script>
</body>
</html>
