/*
 * Builds SECRequestValidator filters from the init parameters web.xml would give, and runs
 * requests through a MockFilterChain against the webdesktop sample rules under seconfig. A request
 * the filter passes shows up as the chain's recorded request. One it stops leaves that null, and
 * the status shows which check refused it. The tests cover protection mode accepting and refusing,
 * detection mode learning into the shared SECApplication, custom modes with a host validator, and
 * the strip wrapper as the chain sees it.
 */
package com.garlevel.ibps.security.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs SECRequestValidator, set up as web.xml does, against the sample seconfig.
 */
public class SECRequestValidatorTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh context and a
     * fresh SECApplication.
     */
    private MockServletContext m_context = new MockServletContext();

    /** A host application's validator that refuses every request. */
    public static class RefusingValidator implements SECCustomValidator {
        /**
         * The filter turns the "401" status in this map into a 401 response, in both C and PC
         * modes.
         */
        public HashMap validateRequest(HttpServletRequest request, HttpServletResponse response, SECApplication secApplication) {
            HashMap hmStatus = new HashMap();
            hmStatus.put("status", "401");
            return hmStatus;
        }
    }

    private SECRequestValidator newFilter(String strMode, String strWrapper, String strCustomValidator) throws Exception {
        MockFilterConfig config = new MockFilterConfig(m_context);
        config.addInitParameter("ModuleName", "webdesktop");
        config.addInitParameter("WhiteListMode", strMode);
        config.addInitParameter("EnableStripXssWrapper", strWrapper);
        config.addInitParameter("CustomValidatorImpl", strCustomValidator);
        SECRequestValidator filter = new SECRequestValidator();
        filter.init(config);
        return filter;
    }

    private MockHttpServletRequest homeRequest(String... strNameValues) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/webdesktop/home.jsp");
        for (int i = 0; i < strNameValues.length; i += 2) {
            request.addParameter(strNameValues[i], strNameValues[i + 1]);
        }
        return request;
    }

    /** @return the chain's request, null when the filter stopped the request */
    private HttpServletRequest run(SECRequestValidator filter, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // getRequest returns whatever the filter passed on, which is the wrapper when
        // EnableStripXssWrapper is Y.
        return (HttpServletRequest) chain.getRequest();
    }

    @Test
    public void protectionModePassesAGoodRequest() throws Exception {
        SECRequestValidator filter = newFilter("P", "N", "");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // row_7 has no exact rule but is accepted through the dynamic rule. WD_SID is accepted
        // too, unlike the unknown name "other" in the next test.
        assertNotNull(run(filter, homeRequest("name", "Ann Lee", "lang", "fr", "row_7", "12", "WD_SID", "x"), response));
        assertEquals(200, response.getStatus());
    }

    @Test
    public void protectionModeRefusesEachKindOfBadParameter() throws Exception {
        SECRequestValidator filter = newFilter("P", "N", "");
        // Each row breaks one rule of the sample home.jsp config, as its note says. All of them
        // get 403, not the 401 used for custom refusals.
        String[][] strBadRequests = {
            {"name", "Ann", "lang", "de"},                      // not a possible value
            {"name", "Ann<script>x", "lang", "en"},             // restricted element
            {"name", "Ann;", "lang", "en"},                     // regex from reference
            {"name", "", "lang", "en"},                         // blank not allowed
            {"name", "A123456789012345678901234567890"},        // too long
            {"name", "Ann", "row_1", "one"},                    // type of a dynamic rule
            {"name", "Ann", "other", "1"},                      // no rule, not escaped
        };
        for (String[] strBad : strBadRequests) {
            MockHttpServletResponse response = new MockHttpServletResponse();
            // The message is the row's first value, so a failing assert names the row.
            assertNull(strBad[1], run(filter, homeRequest(strBad), response));
            assertEquals(403, response.getStatus());
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A URL with no rule file is refused even when it has no parameters.
        assertNull(run(filter, new MockHttpServletRequest("GET", "/webdesktop/norule.jsp"), response));
        assertEquals(403, response.getStatus());
    }

    @Test
    public void detectionModeLearnsAndBlocksNothing() throws Exception {
        SECRequestValidator filter = newFilter("D", "N", "");
        // Detection mode lets every bad value through and learns it. row_2 and WD_UID are skipped,
        // since they don't appear among the learned names below.
        assertNotNull(run(filter, homeRequest("name", "<script>", "lang", "deu", "row_2", "x", "WD_UID", "t", "extra", "abc"), new MockHttpServletResponse()));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webdesktop/new.jsp");
        request.addParameter("q", "hello");
        assertNotNull(run(filter, request, new MockHttpServletResponse()));

        SECApplication secApplication = SECUtility.getApplicationRef(m_context);
        SECURLInfo uRLInfo = secApplication.getM_hmRequestData().get("home.jsp");
        SECParamInfo lang = uRLInfo.getM_hmParamInfo().get("lang");
        assertTrue(lang.getM_hmPossibleValues().containsKey("deu"));
        // lang's limit grows to 3, the length of deu.
        assertEquals(3, lang.getM_iparamLength());
        assertEquals("[name, lang, extra]", uRLInfo.getM_hmParamInfo().keySet().toString());
        SECParamInfo extra = uRLInfo.getM_hmParamInfo().get("extra");
        assertEquals(SECCONST.STRING_TYPE, extra.getM_iparamType());
        assertEquals(3, extra.getM_iparamLength());
        assertEquals("[abc]", extra.getM_hmPossibleValues().keySet().toString());
        // name gained no value from <script>, which fits a rule flagged Dynamic.
        assertTrue(uRLInfo.getM_hmParamInfo().get("name").getM_hmPossibleValues().isEmpty());
        // new.jsp has no rule file, so it is created holding its one parameter.
        assertEquals("[q]", secApplication.getM_hmRequestData().get("new.jsp").getM_hmParamInfo().keySet().toString());
    }

    @Test
    public void customModesRunTheCustomValidator() throws Exception {
        String strImpl = "com.garlevel.ibps.security.xss.custom.impl.RequestValidatorImpl";
        assertNotNull(run(newFilter("PC", "N", strImpl), homeRequest("name", "Ann"), new MockHttpServletResponse()));
        // In C mode an unknown name carrying <script> still passes, so only the custom validator
        // decides.
        assertNotNull(run(newFilter("C", "N", strImpl), homeRequest("other", "<script>"), new MockHttpServletResponse()));

        MockHttpServletResponse response = new MockHttpServletResponse();
        assertNull(run(newFilter("C", "N", RefusingValidator.class.getName()), homeRequest("name", "Ann"), response));
        assertEquals(401, response.getStatus());
        response = new MockHttpServletResponse();
        assertNull(run(newFilter("PC", "N", RefusingValidator.class.getName()), homeRequest("name", "Ann"), response));
        assertEquals(401, response.getStatus());

        try {
            // A validator class that can't be loaded fails init with a ServletException, rather
            // than failing at the first request.
            newFilter("C", "N", "com.garlevel.ibps.security.xss.custom.impl.NoSuchValidator");
            fail("a custom mode started without its validator");
        } catch (ServletException e) {
        }
    }

    @Test
    public void wrapperStripsWhatTheChainReads() throws Exception {
        SECRequestValidator filter = newFilter("P", "Y", "");
        MockHttpServletRequest request = homeRequest("name", "JavaScript:Ann", "WD_SID", "javascript:x");
        // A second value for name, so index 1 of getParameterValues shows that each element is
        // stripped on its own.
        request.addParameter("name", "Bob<SCRIPT");
        HttpServletRequest chained = run(filter, request, new MockHttpServletResponse());
        // Matching ignores case, so the mixed-case JavaScript: prefix is removed.
        assertEquals("Ann", chained.getParameter("name"));
        assertEquals("Bob", chained.getParameterValues("name")[1]);
        // WD_SID is in the escape map, so its value is returned raw even though it contains
        // javascript:.
        assertEquals("javascript:x", chained.getParameter("WD_SID"));
    }
}
