/*
 * Drives SECConfigServlet through its Action parameter. The context's SECApplication is first
 * loaded from the webdesktop rule files, then renamed to a scratch module, so saves land in
 * seconfig/scratch_configservlet, which tearDown deletes. The tests cover the view page text, mode
 * switching, saving one or all rule files, reloading rules and regexes from disk, and reloading
 * the CSRF escape lists.
 */
package com.garlevel.ibps.security.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.FileSystemUtils;

/**
 * Runs each Action of SECConfigServlet; what it saves goes to a scratch module folder.
 */
public class SECConfigServletTest {

    private static final String SCRATCH = "scratch_configservlet";

    private MockServletContext m_context = new MockServletContext();
    private SECConfigServlet m_servlet = new SECConfigServlet();
    private SECApplication m_secApplication;

    @Before
    public void setUp() throws Exception {
        m_servlet.init(new MockServletConfig(m_context));
        m_secApplication = SECUtility.getApplicationRef(m_context);
        SECUtility.loadSecConfigurationFile(m_secApplication, "webdesktop", null);
        // Renaming after the load keeps the sample rules in memory but points every module-folder
        // save and reload at the scratch folder.
        m_secApplication.setM_strModuleName(SCRATCH);
    }

    @After
    public void tearDown() {
        // Deleting the scratch folder after each test keeps files saved by one test out of another
        // test's folder listing.
        FileSystemUtils.deleteRecursively(new File(SECUtility.getConfigPath() + "seconfig", SCRATCH));
    }

    private String action(String... strNameValues) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webdesktop/SECConfigServlet");
        for (int i = 0; i < strNameValues.length; i += 2) {
            request.addParameter(strNameValues[i], strNameValues[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        m_servlet.service(request, response);
        return response.getContentAsString();
    }

    @Test
    public void viewAndSwitchMode() throws Exception {
        String strPage = action("Action", "ViewMode");
        assertTrue(strPage.contains("Running Mode:P"));
        // The counts come from the webdesktop sample: home.jsp has two exact-name rules and one
        // NameRegEx rule.
        assertTrue(strPage.contains("home.jsp || Param Count: 2 || DynamicParam Count: 1"));

        action("Action", "SwitchMode", "Mode", "D", "CorrectionFlag", "Y");
        assertEquals("D", m_secApplication.getM_strWhiteListingMode());
        assertTrue(m_secApplication.isM_bCorrectionFlag());
        // A SwitchMode with no Mode changes neither the mode nor the flag, so the flag set above
        // stays true.
        action("Action", "SwitchMode", "CorrectionFlag", "N");
        assertEquals("D", m_secApplication.getM_strWhiteListingMode());
        assertTrue(m_secApplication.isM_bCorrectionFlag());
    }

    @Test
    public void saveAndReloadData() throws Exception {
        File fFolder = new File(SECUtility.getConfigPath() + "seconfig", SCRATCH);
        action("Action", "SaveConfig", "FileName", "home.jsp");
        // Saving one file uses the module folder, now the scratch one, so only home.jsp.xml
        // appears.
        assertEquals("[home.jsp.xml]", java.util.Arrays.toString(fFolder.list()));
        action("Action", "SaveConfig", "FileName", "--ALL--", "FolderName", SCRATCH);
        // --ALL-- writes every loaded URL to FolderName. Three files here means the sample has
        // three URLs, the same three listed after the full reload below.
        assertEquals(3, fFolder.list().length);

        // Removing lang and clearing the regexes in memory, then reloading home.jsp from the
        // scratch file, shows that the rule returns from disk and that this reload also refills
        // the regex map.
        m_secApplication.getM_hmRequestData().get("home.jsp").getM_hmParamInfo().remove("lang");
        m_secApplication.getM_hmRegexMap().clear();
        action("Action", "ReloadData", "FileName", "home.jsp");
        assertTrue(m_secApplication.getM_hmRequestData().get("home.jsp").getM_hmParamInfo().containsKey("lang"));
        assertFalse(m_secApplication.getM_hmRegexMap().isEmpty());

        m_secApplication.getM_hmRequestData().put("gone.jsp", new SECURLInfo());
        // A full reload drops gone.jsp, which has no file, so the map is rebuilt from disk rather
        // than merged.
        action("Action", "ReloadData");
        assertEquals("[errorpage.jsp, home.jsp, login.jsp]", m_secApplication.getM_hmRequestData().keySet().toString());
    }

    @Test
    public void reloadCSRF() throws Exception {
        // gone.jsp is in no sidescapeconf file, so a reload that clears the map first removes it.
        m_secApplication.getM_hmSIDEscapeURI().put("gone.jsp", "Y");
        action("Action", "ReloadCSRF");
        assertFalse(m_secApplication.getM_hmSIDEscapeURI().containsKey("gone.jsp"));
    }
}
