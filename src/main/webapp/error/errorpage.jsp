<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1><%= request.getParameter("HeadingID") %></h1>
<p>Message: <%= request.getParameter("msgID") %></p>
</body>
</html>
