package com.garlevel.ibps.security.csrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.ibps.security.xss.SECApplication;
import com.garlevel.ibps.security.xss.SECUtility;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs SECCSRFValidator and SECUIDServlet, set up as web.xml does, on one session.
 */
public class SECCSRFValidatorTest {

    private MockServletContext m_context = new MockServletContext();
    private MockHttpSession m_session = new MockHttpSession(m_context);
    private SECCSRFValidator m_filter = new SECCSRFValidator();
    private String m_strSessionToken;

    private SECApplication init(String strMode) throws Exception {
        MockFilterConfig config = new MockFilterConfig(m_context);
        config.addInitParameter("ModuleName", "webdesktop");
        config.addInitParameter("SessionTokenName", "WD_SID");
        config.addInitParameter("RequestTokenName", "WD_UID");
        config.addInitParameter("CSRFMode", strMode);
        m_filter.init(config);
        MockHttpServletRequest login = new MockHttpServletRequest("GET", "/webdesktop/login.jsp");
        login.setSession(m_session);
        m_strSessionToken = SECCSRFUtil.getNewSessionToken(login);
        return SECUtility.getApplicationRef(m_context);
    }

    /** @return the response of SECUIDServlet for the T-URI */
    private MockHttpServletResponse issue(String strTargetURI) throws Exception {
        SECUIDServlet servlet = new SECUIDServlet();
        servlet.init(new MockServletConfig(m_context));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webdesktop/SECUIDServlet");
        request.setSession(m_session);
        request.addHeader("host", "localhost:8080");
        if (strTargetURI != null) {
            request.addParameter("T-URI", strTargetURI);
        }
        request.addParameter("Opt", "form \"1\"");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    private String issueToken(String strTargetURI) throws Exception {
        return issue(strTargetURI).getHeader("WD_UID");
    }

    /** @return the status: 200 when the request went on */
    private int post(String strURI, String strSessionToken, String strRequestToken) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", strURI);
        request.setServletPath(strURI.substring(strURI.indexOf('/', 1)));
        request.setSession(m_session);
        if (strSessionToken != null) {
            request.addParameter("WD_SID", strSessionToken);
        }
        if (strRequestToken != null) {
            request.addParameter("WD_UID", strRequestToken);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        m_filter.doFilter(request, response, chain);
        assertEquals(chain.getRequest() != null, response.getStatus() == 200);
        return response.getStatus();
    }

    @Test
    public void loginThenPostWithBothTokens() throws Exception {
        init("SR");
        MockHttpServletResponse script = issue("/webdesktop/home.jsp");
        String strRequestToken = script.getHeader("WD_UID");
        String strScript = script.getContentAsString();
        assertTrue(strScript.contains("var strName = \"WD_UID\";"));
        assertTrue(strScript.contains("var strValue = \"" + strRequestToken + "\";"));
        assertTrue(strScript.contains("var strFormId = \"form\\u0020\\u00221\\u0022\";"));

        assertEquals(200, post("/webdesktop/home.jsp", m_strSessionToken, strRequestToken));
        assertEquals(401, post("/webdesktop/home.jsp", null, strRequestToken));
        assertEquals(401, post("/webdesktop/home.jsp", "forged", strRequestToken));
        assertEquals(401, post("/webdesktop/home.jsp", m_strSessionToken, null));
        assertEquals(200, post("/webdesktop/login.jsp", null, null));
        assertEquals(401, post("/webdesktop/surfaces.resources/home.jsp", null, null));
    }

    @Test
    public void requestTokenIsForItsURIAndTheNextEndsIt() throws Exception {
        SECApplication secApplication = init("SR");
        String strFirst = issueToken("http://localhost:8080/webdesktop/home.jsp?x=1");
        assertEquals(401, post("/webdesktop/other.jsp", m_strSessionToken, strFirst));
        String strSecond = issueToken("/webdesktop/home.jsp");
        assertEquals(401, post("/webdesktop/home.jsp", m_strSessionToken, strFirst));
        assertEquals(200, post("/webdesktop/home.jsp", m_strSessionToken, strSecond));

        secApplication.getM_hmMIDEscapeURI().put("home.jsp", "Y");
        String strThird = issueToken("/webdesktop/home.jsp");
        assertEquals(200, post("/webdesktop/home.jsp", m_strSessionToken, strSecond));
        assertEquals(200, post("/webdesktop/home.jsp", m_strSessionToken, strThird));

        secApplication.getM_hmUIDEscapeURI().put("other.jsp", "Y");
        assertEquals(200, post("/webdesktop/other.jsp", m_strSessionToken, null));
        assertEquals(401, post("/webdesktop/other.jsp", null, null));
    }

    @Test
    public void modeSChecksTheSessionTokenAloneAndOffNothing() throws Exception {
        init("S");
        assertEquals("", issueToken("/webdesktop/home.jsp"));
        assertEquals(200, post("/webdesktop/home.jsp", m_strSessionToken, null));
        assertEquals(401, post("/webdesktop/home.jsp", null, null));
        init("OFF");
        assertEquals(200, post("/webdesktop/home.jsp", null, null));
    }

    @Test
    public void noTargetURIIsABadRequest() throws Exception {
        init("SR");
        MockHttpServletResponse response = issue(null);
        assertEquals(400, response.getStatus());
        assertEquals("No Target URI Specified in request", response.getErrorMessage());
    }
}
