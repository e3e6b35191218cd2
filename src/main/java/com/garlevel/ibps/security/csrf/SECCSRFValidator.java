/*
 * Servlet filter that rejects requests lacking the tokens issued by SECCSRFUtil. init copies
 * module name, token parameter names and CSRF mode from filter init parameters into SECApplication
 * and loads escape-URI settings; doFilter reads them on each request. Faces resource paths and
 * mode "OFF" skip checking; otherwise checkInvalidRequest tests the session token and, in mode
 * "SR", the request token. Rejected requests get 401 and stop here, while an exception during
 * checking redirects to the module's error page.
 */
package com.garlevel.ibps.security.csrf;

import com.garlevel.ibps.security.xss.SECApplication;
import com.garlevel.ibps.security.xss.SECUtility;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SECCSRFValidator implements Filter {

    private FilterConfig filterConfig = null;
    public static final String INVALID_TOKEN = "An Invalid request is made.";
    
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        
        this.filterConfig = filterConfig;
        String strModuleName = filterConfig.getInitParameter("ModuleName");
        String strSessionTokenName = filterConfig.getInitParameter("SessionTokenName");
        String strRequestTokenName = filterConfig.getInitParameter("RequestTokenName");
        String strCSRFMode = filterConfig.getInitParameter("CSRFMode");
        SECUtility.printConsole("SECCSRFValidator.init - Module Name:" + strModuleName + ",SessionTokenName:" + strSessionTokenName + ",strRequestTokenName:" + strRequestTokenName + ",CSRF Mode:" + strCSRFMode, strModuleName);
        SECApplication secApplication = SECUtility.getApplicationRef(filterConfig.getServletContext());
        secApplication.setM_strModuleName(strModuleName);
        secApplication.setM_strSessionTokenName(strSessionTokenName);
        secApplication.setM_strRequestTokenName(strRequestTokenName);
        secApplication.setM_strCSRFMode(strCSRFMode);
        SECUtility.loadCSRFEscapeURIProperties(secApplication);
        
    }

    @Override
    public void destroy() {
        filterConfig = null;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
		
        //set input character encoding to UTF-8
        request.setCharacterEncoding("UTF-8");

        boolean redirectFlag = false;
        boolean bInvalidRequest = false;
		boolean bEscapeResources=false; // for faces.resource request
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        SECApplication secApplication = SECUtility.getApplicationRef(filterConfig.getServletContext());
        String strModuleName = secApplication.getM_strModuleName();
        String strCSRFMode = secApplication.getM_strCSRFMode();
        // The path the container resolved, so that only its resource folder is escaped.
        String url = req.getPathInfo() != null ? req.getPathInfo() : req.getServletPath();
		// Both javax and jakarta prefixes match, e.g. "/javax.faces.resource/app.css" skips all
		// token checks.
		if(url.startsWith("/javax.faces.resource/") || url.startsWith("/jakarta.faces.resource/"))
		{
			bEscapeResources=true;
		}
        try {
            //CHECK FOR CSRF
            if (!bEscapeResources && !("OFF".equalsIgnoreCase(strCSRFMode)) && checkInvalidRequest(req, resp, secApplication)) {
                SECUtility.printConsole("SECCSRFValidator.checkInvalidRequest failed ", strModuleName);
                redirectFlag = true;
                bInvalidRequest = true;
                // Only the status is set; the chain is not called and no redirect follows, so the
                // response body stays empty.
                resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }

        } catch (Exception e) {
            // An exception sets only redirectFlag, so the client is redirected to the error page
            // with msgID 4021 instead of receiving 401.
            redirectFlag = true;
            SECUtility.printErr(e.getMessage(), e, strModuleName);
        }

        if (!redirectFlag) {
            chain.doFilter(request, response);
        } else {
            if (!bInvalidRequest) {
                SECUtility.clientRedirect(resp, "/" + strModuleName + "/error/errorpage.jsp?msgID=4021");

            }
        }
    }

    /**
     * Returns true when the request must be rejected. URIs whose name is in the SID escape map
     * skip every check; otherwise the session token must match, and in mode "SR" the request token
     * must match too unless the name is in the UID escape map. E.g. in "SR" a matching session
     * token with a stale request token returns true.
     */
    public boolean checkInvalidRequest(HttpServletRequest req, HttpServletResponse resp, SECApplication secApplication)
            throws IOException, ServletException {
        String strURI = SECUtility.getRequestURI(req);
        String urlName = SECUtility.getPropFileName(strURI);
        HashMap mapSIDEscapeURI = secApplication.getM_hmSIDEscapeURI();
        if (mapSIDEscapeURI.containsKey(urlName)) {
            return false;
        }
        String strCSRFMode = secApplication.getM_strCSRFMode();
        boolean bValidToken = SECCSRFUtil.validateSessionToken(req, secApplication);
        if (bValidToken) {
            if ("SR".equalsIgnoreCase(strCSRFMode)) {
                HashMap mapUIDEscapeURI = secApplication.getM_hmUIDEscapeURI();
                // URIs exempt from the request token check
                if (mapUIDEscapeURI.containsKey(urlName)) {
                    return false;
                }
                bValidToken = SECCSRFUtil.validateRequestToken(req, secApplication);
            }
        }

        // Inverted because doFilter treats true as invalid.
        return !bValidToken;
    }

    /**
     * @param filterConfig the filterConfig to set
     */
    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

}
