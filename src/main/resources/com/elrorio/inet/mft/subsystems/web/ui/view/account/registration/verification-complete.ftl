<#ftl output_format="HTML">
<#-- The page that the e-mailed confirmation link of a self-registration opens (SelfRegistrationVerificationResource,
     /ve?c=...) when the registration can't be confirmed; a confirmed one goes on to the sign-in page. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Registration</title>
</head>
<body>
<h1>Registration</h1>
<#if model.responseResult??>
<p class="${model.responseResult.error?then('error', 'message')}"><#attempt>${model.messages.getString(model.responseResult.messageKey)}<#recover>${model.responseResult.messageKey}</#attempt></p>
</#if>
<p><a href="/login">Sign in</a></p>
</body>
</html>
