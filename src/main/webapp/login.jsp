<%@ page contentType="text/html;charset=UTF-8" import="com.garlevel.ibps.security.csrf.SECCSRFUtil" %>
<% String strSessionToken = SECCSRFUtil.getNewSessionToken(request); %>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<form method="post" action="home.jsp">
    <input type="hidden" name="WD_SID" value="<%= strSessionToken %>"/>
    Name: <input type="text" name="name"/>
    <select name="lang">
        <option value="en">en</option>
        <option value="fr">fr</option>
    </select>
    <input type="submit" value="Send"/>
</form>
<script src="SECUIDServlet?T-URI=<%= request.getContextPath() %>/home.jsp"></script>
</body>
</html>
