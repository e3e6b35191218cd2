/*
 * Servlet filter that checks each incoming request's parameters against per-page rules before
 * letting it through. init reads the filter's init parameters into the shared SECApplication held
 * in the servlet context, loads the XSS character list and the other configuration, and can create
 * a custom validator from a class name; doFilter depends on all of this state, so init must run
 * first. doFilter picks a path by the white-listing mode: D only runs detection and never blocks,
 * P runs checkInvalidRequest, C runs only the custom validator, PC runs both, and any other mode
 * passes the request on unchecked. A rejected request gets a status code and the chain is not
 * called. An exception during checking redirects to the module's error page, unless a rejection
 * was already recorded.
 */
package com.garlevel.ibps.security.xss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SECRequestValidator implements Filter {
    /**
     * Set by init or setFilterConfig and cleared by destroy; doFilter and checkInvalidRequest use
     * it only to reach the shared SECApplication through the servlet context.
     */
    private FilterConfig filterConfig = null;

    /**
     * Holds the property values from xssinvalidconf.properties. Because it is static, every
     * instance of this filter in the class loader shares it, and each init replaces it. When it is
     * empty, the stripXSS comparison in checkInvalidRequest is skipped.
     */
    private static Vector m_vectXssRestrictedElements;

    String errorMessageCheck = "Your Session has expired.Please Relogin.";
    String errorPageHeading = "Session Timed Out";
    
    /**
     * Stays null when no class name is configured; then modes D and C skip the custom step, and PC
     * behaves like P.
     */
    private SECCustomValidator customValidator = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        boolean bEnableStripXssWrapper = false;
        String strModuleName = filterConfig.getInitParameter("ModuleName");
        String strWhiteListingMode = filterConfig.getInitParameter("WhiteListMode");
        String strEnableStripXssWrapper = filterConfig.getInitParameter("EnableStripXssWrapper");
        if (strEnableStripXssWrapper != null) {
            // Only Y, in any letter case, turns the wrapper on; a missing or different value
            // leaves it off.
            if (strEnableStripXssWrapper.equalsIgnoreCase("Y"))
                bEnableStripXssWrapper = true;
        }
        String strCustomValidatorImpl = filterConfig.getInitParameter("CustomValidatorImpl");
        // Settings are stored on the context-wide application object rather than on this filter,
        // and doFilter reads them back from there on every request.
        SECApplication secApplication = SECUtility.getApplicationRef(filterConfig.getServletContext());
        secApplication.setM_strModuleName(strModuleName);
        secApplication.setM_strWhiteListingMode(strWhiteListingMode);
        secApplication.setM_bEnableStripXssWrapper(bEnableStripXssWrapper);
        secApplication.setM_strCustomValidatorImpl(strCustomValidatorImpl);
        if ("D".equalsIgnoreCase(strWhiteListingMode)) {
            SECUtility.printConsole("SECRequestValidator.init - Module Name:" + strModuleName, strModuleName);
            SECUtility.printConsole("SECRequestValidator.init - strWhiteListingMode:" + strWhiteListingMode, strModuleName);
            SECUtility.printConsole("SECRequestValidator.init - m_bEnableStripXssWrapper:" + bEnableStripXssWrapper, strModuleName);
            SECUtility.printConsole("SECRequestValidator.init - strCustomValidatorImpl:" + strCustomValidatorImpl, strModuleName);
        }
        // All configuration is loaded before the optional custom validator is created.
        loadInsecureCharProperties(strModuleName);
        SECUtility.loadEscapeParameterProperties(secApplication);
        SECUtility.loadRegexPatternProperties(secApplication);
        SECUtility.loadSecConfigurationFile(secApplication, strModuleName, null);
        // A missing or empty class name leaves customValidator null and skips loading.
        if (secApplication.getM_strCustomValidatorImpl() != null && secApplication.getM_strCustomValidatorImpl().length() > 0) {
            try {

                if ("D".equalsIgnoreCase(strWhiteListingMode)) {
                    SECUtility.printConsole("$$$$$$$$$$$$$SECRequestValidator Loading " + secApplication.getM_strCustomValidatorImpl(), strModuleName);
                }
                // The class must be loadable, implement SECCustomValidator and have an accessible
                // no-argument constructor for newInstance; any failure, even an Error, reaches the
                // catch and stops the filter from starting.
                Class custom = Class.forName(secApplication.getM_strCustomValidatorImpl());
                if ("D".equalsIgnoreCase(strWhiteListingMode)) {
                    SECUtility.printConsole("$$$$$$$$$$$$$SECRequestValidator " + secApplication.getM_strCustomValidatorImpl() + " Loaded...", strModuleName);
                }
                customValidator = (SECCustomValidator) custom.newInstance();
            } catch (Throwable e) {
                if ("D".equalsIgnoreCase(strWhiteListingMode)) {
                    SECUtility.printConsole("$$$$$$$$$$$$$SECRequestValidator Exception while loading " + secApplication.getM_strCustomValidatorImpl(), strModuleName);
                    SECUtility.printConsole("EXCEPTION::" + e.getMessage(), strModuleName);
                }
                e.printStackTrace();
                // Modes C and PC, also when switched to later, must not run without the validator.
                throw new ServletException(e);
            }
        }
    }

    public void destroy() {
        this.filterConfig = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException, ServletException {
        // The encoding must be set before any parameter is read, by the wrapper or by the checks
        // below, because the container ignores it once parameters have been parsed.
        request.setCharacterEncoding("UTF-8");
        boolean redirectFlag = false;
        String ErrorMessageID = errorMessageCheck;
        String ErrorPageHeadingID = errorPageHeading;
        // Marks a rejection that has already set the response status. It suppresses the redirect
        // at the end, so the request ends with only that status and the chain is not called.
        boolean bInvalidRequest = false;
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        
        SECApplication secApplication = SECUtility.getApplicationRef(filterConfig.getServletContext());
		LinkedHashMap hmEscapeParameters = secApplication.getM_hmEscapeParameters();
      
        // When the wrapper is enabled, the wrapped request replaces the original for the checks
        // and for the downstream chain alike, so both see the values as the wrapper returns them.
        if (secApplication.isM_bEnableStripXssWrapper()) {
            httpRequest = new SECXSSRequestWrapper(httpRequest, m_vectXssRestrictedElements, hmEscapeParameters);
        }
        String strModuleName = secApplication.getM_strModuleName();
        String strWhiteListingMode = secApplication.getM_strWhiteListingMode();
        if ("D".equalsIgnoreCase(strWhiteListingMode)) {
            SECUtility.printConsole("$$$$$$$$$$$$$SECRequestValidator inside doFilter URI" + httpRequest.getRequestURI(), strModuleName);
        }

            try {
                // In detection mode the results of detection and of the custom validator are not
                // acted on, so the request always continues unless one of them throws.
                if ("D".equalsIgnoreCase(strWhiteListingMode)) {
                    SECUtility.printConsole("SECRequestValidator strWhiteListingMode Detection Mode", strModuleName);
                    SECUtility.handleWLDetectionMode(httpRequest, resp, filterConfig.getServletContext(), hmEscapeParameters);
                    if (customValidator != null) {
                        customValidator.validateRequest(httpRequest, resp, secApplication);
                    }
                } else if ("P".equalsIgnoreCase(strWhiteListingMode) || "PC".equalsIgnoreCase(strWhiteListingMode)) {


                    // A true result means rejection: the status is fixed at 403 and the message id
                    // at 4021.
                    if (checkInvalidRequest(httpRequest, resp)) {
                        SECUtility.printConsole("SECRequestValidator.checkInvalidRequest failed ", strModuleName);
                        redirectFlag = true;
                        bInvalidRequest = true;
                        resp.setStatus(403);
                        ErrorMessageID = "4021";
                        ErrorPageHeadingID = "ERROR";
                    }
                    // In PC the custom validator runs even after checkInvalidRequest has rejected
                    // the request, and a non-200 status from it overrides the 403 and both message
                    // ids.
                    if (customValidator != null && "PC".equalsIgnoreCase(strWhiteListingMode)) {

                        HashMap retStatus = customValidator.validateRequest(httpRequest, resp, secApplication);
                        if (retStatus != null) {
                            String status = (String) retStatus.get("status");
                            // A null map or a null status means accept. Any other value than the
                            // string 200, for example 401, is parsed as the HTTP status. A
                            // non-numeric value throws after bInvalidRequest is already set, so
                            // the catch ends the request without a redirect.
                            if (status != null && !"200".equals(status)) {
                                SECUtility.printConsole("SECRequestValidator.customValidator failed ", strModuleName);
                                redirectFlag = true;
                                bInvalidRequest = true;
                                resp.setStatus(Integer.parseInt(status));
                                ErrorMessageID = (String) retStatus.get("ErrorMsgId");
                                ErrorPageHeadingID = (String) retStatus.get("ErrorHeadingId");
                            }
                        }
                    }
                } else if ("C".equalsIgnoreCase(strWhiteListingMode)) {
                    // In mode C only the custom validator decides; with none loaded, every request
                    // passes.
                    if (customValidator != null) {
                        HashMap retStatus = customValidator.validateRequest(httpRequest, resp, secApplication);
                        if (retStatus != null) {
                            String status = (String) retStatus.get("status");
                            if (status != null && !"200".equals(status)) {
                                SECUtility.printConsole("SECRequestValidator.customValidator failed ", strModuleName);
                                redirectFlag = true;
                                bInvalidRequest = true;
                                resp.setStatus(Integer.parseInt(status));
                                ErrorMessageID = (String) retStatus.get("ErrorMsgId");
                                ErrorPageHeadingID = (String) retStatus.get("ErrorHeadingId");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception from the checks blocks the request: it is logged with the generic
                // 4021/ERROR ids and sent to the redirect below.
                redirectFlag = true;
                ErrorMessageID = "4021";
                ErrorPageHeadingID = "ERROR";
                SECUtility.printErr(e.getMessage(), e, strModuleName);
            }

        if (!redirectFlag) {
            chain.doFilter(httpRequest, response);
        } else {
        	if(!bInvalidRequest) {
        		// For example, an exception in module app sends the client to
        		// /app/error/errorpage.jsp?msgID=4021&HeadingID=ERROR.
        		SECUtility.clientRedirect(resp, "/" + strModuleName + "/error/errorpage.jsp?msgID=" + ErrorMessageID + "&HeadingID=" + ErrorPageHeadingID);
        	}  
        }
    }

    /**
     * Returns true when the request must be rejected. Page rules are looked up by the file name
     * derived from the URI, then each parameter is matched to an exact or dynamic rule and
     * checked. With the correction flag off, the first failing parameter ends the scan. With it
     * on, every parameter is checked and logged, and the result is true if any of them failed.
     */
    public boolean checkInvalidRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        String strURI = SECUtility.getRequestURI(req);
        String fileName = SECUtility.getPropFileName(strURI);
        // A URI that yields no file name is not checked at all.
        if (fileName.length() < 1)
            return false;
        SECApplication secApplication = SECUtility.getApplicationRef(filterConfig.getServletContext());
        LinkedHashMap<String, SECURLInfo> hmRequestData = secApplication.getM_hmRequestData();
        LinkedHashMap hmEscapeParameters = secApplication.getM_hmEscapeParameters();
        String strModuleName = secApplication.getM_strModuleName();
        boolean bCorrectionFlag  = secApplication.isM_bCorrectionFlag();
        if (secApplication != null) {
        		// If no page rules are loaded at all, whether the map is null or empty, every
        		// request is accepted.
        		if (hmRequestData != null) {
        			if(!hmRequestData.isEmpty()){
        			boolean redirectFlag = false;
        			String strParmName = "";
        			String strParmValue = "";
        			String strRegexFromRef = null;


        			SECURLInfo uRLInfo = hmRequestData.get(fileName);
        			// Once rules exist, a page without an entry is rejected outright, while a page
        			// whose entry has checks disabled is accepted without looking at its
        			// parameters.
        			if (uRLInfo == null) {
        				SECUtility.printConsole("SECRequestValidator.checkInvalidRequest - uRLInfo is NULL for URI/FILE: "
        						+ strURI + ":::" + fileName, strModuleName);
        				return true;
        			} else if (!uRLInfo.isM_bEnableChecks()) {
        				SECUtility.printConsole(
        						"SECRequestValidator.checkInvalidRequest - Checks not enabled for URI/FILE: " + strURI
        								+ ":::" + fileName, strModuleName);
        				return false;
        			}
        			SECParamInfo dParamInfo = null;
        			Enumeration enumKeys = req.getParameterNames();
        			while (enumKeys.hasMoreElements()) {
        				// With correction off the flag is reset for each parameter, but any
        				// failure returns at the end of that same iteration, so it never carries
        				// over. With correction on, the flag only accumulates.
        				if (!bCorrectionFlag)
        					redirectFlag = false;
        				strRegexFromRef = null;
        				strParmName = (String) enumKeys.nextElement();
        				if (strParmName == null || strParmName.isEmpty())
        					continue;
        				strParmValue = req.getParameter(strParmName);
        				// A parameter that has no value is treated as the empty string by every
        				// check below.
        				if (strParmValue == null)
        					strParmValue = "";
        				dParamInfo = null;
        				// An exact name match takes precedence; the dynamic name patterns are
        				// tried only for names that are not declared.
        				if (uRLInfo.getM_hmParamInfo().containsKey(strParmName)) {
        					dParamInfo = (SECParamInfo) uRLInfo.getM_hmParamInfo().get(strParmName);
        				} else if (uRLInfo.getM_hmDynamicParamInfo().size() > 0) {
        					dParamInfo = getDynParamInfo(strParmName, uRLInfo, strModuleName, strURI, fileName);

        				}
        				if (dParamInfo != null) {
        					//- Checks not enabled
        					if (!dParamInfo.isM_bEnableChecks()) {
        						SECUtility.printConsole(
        								"SECRequestValidator.checkInvalidRequest - **Skipped** Check not Enabled: " + strURI
        										+ ":::" + fileName + " ^^ ParamName: " + strParmName,
        								strModuleName);
        						// continue bypasses the early-return test at the loop's end, but
        						// nothing has been flagged for this parameter at this point.
        						continue;
        					}
        					// A value listed among the possible values accepts the parameter
        					// outright, before the blank, type, XSS, regex and length checks.
        					boolean bContainsInPossibleValues = (dParamInfo.getM_hmPossibleValues() != null)
        							&& dParamInfo.getM_hmPossibleValues().containsKey(strParmValue);
        					if (bContainsInPossibleValues)
        						continue;
        					//- Blank check
        					if (strParmValue.isEmpty() && !(dParamInfo.isM_bBlankValueAllowed())) {
        						// A failed blank check does not stop processing, but the empty
        						// value then skips every check below, so only this failure is
        						// recorded.
        						redirectFlag = true;
        						SECUtility.printConsole(
        								"SECRequestValidator.checkInvalidRequest - **Rejected** BlankVal check failed.: "
        										+ strURI + ":::" + fileName + " ^^ ParamName: " + strParmName
        										+ " ^^ ParamValue: " + strParmValue,
        								strModuleName);
        					}
        					// Trimming happens only when blanks are allowed. For INT_TYPE, " 42 "
        					// becomes "42" and is checked, and "   " becomes empty and is
        					// accepted; when blanks are disallowed, the spaces stay and reach the
        					// type check.
        					if (dParamInfo.isM_bBlankValueAllowed()) {
        						int iParamType = dParamInfo.getM_iparamType();
        						// values of these parameter types are trimmed before checking
        						if (iParamType == SECCONST.INT_TYPE
        								|| iParamType == SECCONST.FLOAT_TYPE
        								|| iParamType == SECCONST.LOCAL_DATE_TYPE
        								|| iParamType == SECCONST.DB_DATE_TYPE
        								|| iParamType == SECCONST.LOCAL_SHORT_DATE_TYPE
        								|| iParamType == SECCONST.DB_SHORT_DATE_TYPE
        								|| iParamType == SECCONST.DURATION_TYPE
        								|| iParamType == SECCONST.TIME_TYPE) {
        							strParmValue = strParmValue.trim();
        						}
        					}
        					// Empty values get here only when blanks are allowed or the value was
        					// already flagged, and they skip every check below.
        					if (!strParmValue.isEmpty()) {
        						//- Type check
        						if (!SECUtility.validParamType(strParmValue, dParamInfo)) {
        							redirectFlag = true;
        							SECUtility.printConsole(
        									"SECRequestValidator.checkInvalidRequest - **Rejected** Type mismatch: "
        											+ strURI + ":::" + fileName + " ^^ ParamName: " + strParmName
        											+ " ^^ ParamValue: " + strParmValue,
        									strModuleName);
        						}
        						// Dynamic parameters go through the XSS, regex and reference-regex
        						// checks. A non-dynamic parameter can only hold one of its
        						// possible values.
        						if (dParamInfo.isM_bDynamicParam()) {
        							//- StripXss Check/ vulnerability check
        							if (!m_vectXssRestrictedElements.isEmpty()
        									&& !strParmValue.equals(SECUtility.stripXSS(strParmValue,
        											m_vectXssRestrictedElements))) {
        								redirectFlag = true;
        								SECUtility.printConsole(
        										"SECRequestValidator.checkInvalidRequest - **Rejected** stripXSS check failed. Value contains vulnerable characters and stipped: "
        												+ strURI + "/" + fileName + " ^^ ParamName: " + strParmName
        												+ " ^^ ParamValue: " + strParmValue,
        										strModuleName);
        							}
        							//- Regex Check
        							if (!dParamInfo.getM_strRegEx().isEmpty()
        									&& !Tester.validateRegex(strParmValue, dParamInfo.getM_strRegEx(),
        											strModuleName, strURI, fileName, strParmName)) {
        								// Reached when the inline pattern fails. validateRegex
        								// uses find, so for example [0-9]+ accepts abc1; only an
        								// anchored pattern constrains the whole value.
        								redirectFlag = true;
        								SECUtility.printConsole(
        										"SECRequestValidator.checkInvalidRequest - **Rejected** Regex check failed. Value doesn't match with regex pattern. : "
        												+ strURI + "/" + fileName + " ^^ ParamName: " + strParmName
        												+ " ^^ ParamValue: " + strParmValue + " ^^ Regex: "
        												+ dParamInfo.getM_strRegEx(),
        										strModuleName);
        							}
        							//- Regex Check from Reference tag
        							if (dParamInfo.getM_strRegEx().isEmpty()
        									&& !dParamInfo.getM_strRegExReference().isEmpty()) {
        								// A reference regex is used only when no inline regex is
        								// set. Its name is looked up in the application's regex
        								// map, and an unknown name rejects the parameter.
        								strRegexFromRef = (String) secApplication.getM_hmRegexMap()
        										.get(dParamInfo.getM_strRegExReference());
        								if (strRegexFromRef == null) {
        									redirectFlag = true;
        									SECUtility.printConsole(
        											"SECRequestValidator.checkInvalidRequest - **Rejected** Regex Reference is defined but Reference value for: "
        													+ dParamInfo.getM_strRegExReference()
        													+ " not found in regexconf.properties. : " + strURI + "/"
        													+ fileName + " ^^ ParamName: " + strParmName + " ^^ ParamValue: "
        													+ strParmValue + " ^^ Regex: " + dParamInfo.getM_strRegEx(),
        											strModuleName);
        								} else if (!Tester.validateRegex(strParmValue, strRegexFromRef, strModuleName,
        										strURI, fileName, strParmName)) {
        									redirectFlag = true;
        									SECUtility.printConsole(
        											"SECRequestValidator.checkInvalidRequest - **Rejected** Regex from Reference check failed. Value doesn't match for: "
        													+ dParamInfo.getM_strRegExReference()
        													+ " with regex pattern. : " + strURI + "/" + fileName
        													+ " ^^ ParamName: " + strParmName + " ^^ ParamValue: "
        													+ strParmValue + " ^^ Regex: " + strRegexFromRef,
        											strModuleName);
        								}

        							}

        						} else {
        							//- Possible values check
        							if (!bContainsInPossibleValues) {
        								// bContainsInPossibleValues is always false here, because
        								// a listed value took the continue earlier, so any
        								// non-empty value of a non-dynamic parameter is rejected.
        								redirectFlag = true;
        								SECUtility.printConsole(
        										"SECRequestValidator.checkInvalidRequest - **Rejected** Possible value mismatch: "
        												+ strURI + ":::" + fileName + " ^^ ParamName: " + strParmName
        												+ " ^^ ParamValue: " + strParmValue,
        										strModuleName);
        							}
        						}
        						//- Length Check
        						// - if length defined for input parameter
        						if (dParamInfo.getM_iparamLength() > 0) {
        							// Length is measured after any trimming; a limit of 10 rejects
        							// an 11-character value, and a limit of zero or less means
        							// there is no limit.
        							if (strParmValue.length() > dParamInfo.getM_iparamLength()) {
        								redirectFlag = true;
        								SECUtility.printConsole(
        										"SECRequestValidator.checkInvalidRequest - **Rejected** Length check failed.: "
        												+ strURI + ":::" + fileName + " ^^ ParamName: " + strParmName
        												+ " ^^ ParamValue: " + strParmValue + " ^^ Length: "
        												+ dParamInfo.getM_iparamLength(),
        										strModuleName);
        							}
        						}
        					}
        				} else {
        					//- Value must exist in escapeconf.properties file if not defined in url xml
        					if (!hmEscapeParameters.containsKey(strParmName)
        							&& !uRLInfo.isM_bAllowRuntimeParameters()) {
        						// An undeclared parameter passes only if its name is in the escape
        						// parameters or the page allows runtime parameters.
        						SECUtility.printConsole(
        								"SECRequestValidator.checkInvalidRequest - **Rejected** Not in Escape, Runtime Parameter Not Allowed and ParamInfo Not found check failed. Add parameter entry in url xml or in escapeconf.properties: "
        										+ strURI + ":::" + fileName + " ^^ ParamName: " + strParmName
        										+ " ^^ ParamValue: " + strParmValue + " ^",
        								strModuleName);
        						redirectFlag = true;
        					}
        				}
        				// With correction off, the first failing parameter ends the scan.
        				if (redirectFlag && !bCorrectionFlag) {
        					return redirectFlag;
        				}
        			}
        			// With correction on, this is true if any parameter failed; with no parameters
        			// at all it is false.
        			return redirectFlag;
        		} else {
        			return false;
        		}
        		}else {
				return false;
			}
        	}else{
        		return false;
        	}


    }


    /**
     * Lets a caller supply the configuration without init; checkInvalidRequest needs it only to
     * reach the servlet context.
     */
    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }


    /**
     * Returns the first dynamic rule, in the map's insertion order, whose non-empty name pattern
     * finds a match in the parameter name, or null if none does. Because matching uses find, a
     * pattern id also matches userid unless it is anchored, so the order of the entries decides
     * overlaps.
     */
    static SECParamInfo getDynParamInfo(String strParamName, SECURLInfo uRLInfo, String strModuleName, String strURI, String fileName) {
        SECParamInfo param = null;
        for (Map.Entry<String, SECParamInfo> entry : uRLInfo.getM_hmDynamicParamInfo().entrySet()) {
            SECParamInfo dParamInfo = entry.getValue();
            if (dParamInfo.getM_strParamNameRegEx() != null && dParamInfo.getM_strParamNameRegEx().length() > 0
                    && Tester.validateRegex(strParamName, dParamInfo.getM_strParamNameRegEx(), strModuleName, strURI, fileName, strParamName)
                    ) {
                param = dParamInfo;
                break;
            }

        }
        return param;
    }

    /**
     * Rebuilds the static list from the property values of xssinvalidconf.properties in the
     * configuration folder; the keys are ignored. A missing file leaves the list empty. A read
     * error is logged, and whatever was loaded is still copied. The order of the key set is
     * unspecified, so the list order is not stable.
     */
    private static void loadInsecureCharProperties(String strModuleName) {
        m_vectXssRestrictedElements = new Vector();

        SECUtility.printConsole("SECRequestValidator.loadInsecureCharProperties() - xssinvalidconf.properties Path:" + SECUtility.getConfigPath() + SECCONST.SEC_CONFIG_FOLDER + File.separator + "xssinvalidconf.properties", strModuleName);
        File fIni = new File(SECUtility.getConfigPath() + SECCONST.SEC_CONFIG_FOLDER + File.separator + "xssinvalidconf.properties");
        Properties prope = new Properties();
        try {
            if (!fIni.isFile() || !fIni.exists()) {
                return;
            }
            FileInputStream is = new FileInputStream(fIni);
            prope.load(is);
            is.close();
        } catch (Exception ex) {
            SECUtility.printErr(ex.getMessage(), ex, strModuleName);
        }

        Iterator iter = prope.keySet().iterator();
        while (iter.hasNext()) {
            m_vectXssRestrictedElements.add(prope.get(iter.next()));
        }
        SECUtility.printConsole("SECRequestValidator.loadInsecureCharProperties - m_vectXssRestrictedElements Size:" + m_vectXssRestrictedElements.size(), strModuleName);
    }

}
