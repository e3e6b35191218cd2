<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Home</title></head>
<body>
<h1>Hello <%= request.getParameter("name") %></h1>
</body>
</html>
