<#ftl output_format="HTML">
<#-- The terms of the self-registration (SelfRegistrationResource, /SignUp/tac): the text that the web client's texts
     hold under "registration.terms", and the way back to the sign-up form. -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Terms and conditions</title>
</head>
<body>
<h1>Terms and conditions</h1>
<#if model.messages.containsKey("registration.terms")>
<p>${model.messages.getString("registration.terms")}</p>
</#if>
<p><a href="/SignUp">Back to the sign-up form</a></p>
</body>
</html>
