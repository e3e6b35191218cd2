/*
 * Issues and checks the two kinds of anti-forgery tokens kept in the HTTP session. One random
 * token is shared by the whole session under SESSION_TOKEN_KEY. Per-URI request tokens sit in a
 * SECUIDManager under REQUEST_TOKENS_KEY, which maps each URI to a SECURIInfo whose map is keyed
 * by token value. The getNew methods write this session state, the validate methods compare it
 * with request parameters named by SECApplication, and removeRequestToken empties one URI's
 * tokens.
 */
package com.garlevel.ibps.security.csrf;

import com.garlevel.ibps.security.xss.SECApplication;
import com.garlevel.ibps.security.xss.SECUtility;

import java.util.HashMap;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SECCSRFUtil {

    /**
     * Session attribute holding the SECUIDManager, so all per-URI request tokens live and expire
     * with the user's session.
     */
    public static final String REQUEST_TOKENS_KEY = "NG_REQUEST_TOKENS_KEY";
    public static final String SESSION_TOKEN_KEY = "NG_SESSION_TOKEN_KEY";

    /**
     * Returns the session's existing token or creates one, so repeated calls in one session return
     * the same value; when no session exists it creates one, so this call can start a session.
     */
    public static String getNewSessionToken(HttpServletRequest request) {
        String strSessionToken = "";
        HttpSession session = request.getSession(false);
        if (session != null) {
            strSessionToken = (String) session.getAttribute(SESSION_TOKEN_KEY);
            // A session that exists but has no token yet gets one here instead of returning null.
            if (strSessionToken == null) {
                strSessionToken = getRandomToken();
                session.setAttribute(SESSION_TOKEN_KEY, strSessionToken);
            }
        } else {
            session = request.getSession(true);
            strSessionToken = getRandomToken();
            session.setAttribute(SESSION_TOKEN_KEY, strSessionToken);
        }
        return strSessionToken;
    }

    /**
     * Returns a fresh token bound to a URI, or "" when there is no session or the mode is not
     * "SR"; unlike getNewSessionToken it never creates a session.
     */
    public static String getNewRequestToken(HttpServletRequest request, String strTargetUri) {
        String strReqUidToken = "";
        String strURI = "";
        // A null or empty target falls back to the current request's URI.
        if (strTargetUri != null && strTargetUri.length() > 0) {
            strURI = strTargetUri;
        } else {
            strURI = SECUtility.getRequestURI(request);
        }
        HttpSession session = request.getSession(false);
        if (session != null) {
            SECUIDManager objUIDManager = (SECUIDManager) session.getAttribute(REQUEST_TOKENS_KEY);
            SECApplication secApplication = SECUtility.getApplicationRef(session.getServletContext());
            // Compared case-insensitively; any other mode, including null, issues no request
            // token.
            if (!"SR".equalsIgnoreCase(secApplication.getM_strCSRFMode())) {
                return "";
            }
            // First token in this session: build the manager, the URI entry and the token, then
            // store the manager in the session.
            if (objUIDManager == null) {
                objUIDManager = new SECUIDManager();
                SECURIInfo objURIInfo = new SECURIInfo();
                SECUIDInfo objUIDInfo = new SECUIDInfo();
                strReqUidToken = getRandomToken();
                objUIDInfo.setM_strUUID(strReqUidToken);
                objURIInfo.getM_hmUIDList().put(objUIDInfo.getM_strUUID(), objUIDInfo);
                objUIDManager.getM_hmURIList().put(strURI, objURIInfo);
                session.setAttribute(REQUEST_TOKENS_KEY, objUIDManager);
            } else {
                // The URI string used as key here must equal what SECUtility.getRequestURI returns
                // at validation time, or the token never validates.
                SECURIInfo objURIInfo = (SECURIInfo) objUIDManager.getM_hmURIList().get(strURI);
                if (objURIInfo == null) {
                    objURIInfo = new SECURIInfo();
                    SECUIDInfo objUIDInfo = new SECUIDInfo();
                    strReqUidToken = getRandomToken();
                    objUIDInfo.setM_strUUID(strReqUidToken);
                    objURIInfo.getM_hmUIDList().put(objUIDInfo.getM_strUUID(), objUIDInfo);
                    objUIDManager.getM_hmURIList().put(strURI, objURIInfo);
                } else {
                    SECUIDInfo objUIDInfo = new SECUIDInfo();
                    String urlName = SECUtility.getPropFileName(strURI);
                    HashMap mapMIDEscapeURI = secApplication.getM_hmMIDEscapeURI();
                    // Unless the URI's name is in the MID escape map, earlier tokens are cleared
                    // first so only the newest validates: with A and B stored, a new call leaves
                    // only C, while an escaped URI grows to A, B, C. Clearing reaches this same
                    // SECURIInfo through the session, so the put below lands in the emptied map.
                    if (!mapMIDEscapeURI.containsKey(urlName)) {
                        removeRequestToken(request, strURI);
                    }
                    strReqUidToken = getRandomToken();
                    objUIDInfo.setM_strUUID(strReqUidToken);
                    objURIInfo.getM_hmUIDList().put(objUIDInfo.getM_strUUID(), objUIDInfo);
                }
            }
        }
        return strReqUidToken;
    }

    /**
     * Passes only when a session exists, holds a token, and the parameter named by the configured
     * session token name equals it; a missing parameter fails the equals check.
     */
    public static boolean validateSessionToken(HttpServletRequest request, SECApplication secApplication) {
        HttpSession session = request.getSession(false);
        String strModuleName = secApplication.getM_strModuleName();
        String strURI = "";
        if (session != null) {
            String strSessionTokenName = secApplication.getM_strSessionTokenName();
            String strReqSessionToken = request.getParameter(strSessionTokenName);
            strURI = SECUtility.getRequestURI(request);
            //Get Session Token from Session

            String strSessionToken = (String) session.getAttribute(SESSION_TOKEN_KEY);
            if (strSessionToken != null && strSessionToken.equals(strReqSessionToken)) {
                return true;
            } else {
                SECUtility.printConsole("SECCSRFValidator.checkInvalidRequest failed for Session Token::Module Name-->" + strModuleName + ", SessionTokenName-->"
                        + strSessionTokenName + ",RequestURI-->" + strURI, strModuleName);
                return false;

            }
        } else {
            SECUtility.printConsole("SECCSRFValidator.checkInvalidRequest failed for Session Token::Module Name-->" + strModuleName + ", Session-->" + session, strModuleName);
            return false;
        }
    }

    /**
     * Passes when the session's manager has an entry for this URI whose map contains the submitted
     * token as a key; success removes nothing, so a token keeps validating until cleared.
     */
    public static boolean validateRequestToken(HttpServletRequest request, SECApplication secApplication) {
        boolean bValidRequest = false;
        HttpSession session = request.getSession(false);
        String strModuleName = secApplication.getM_strModuleName();
        String strURI = "";
        String strRequestTokenName = "";
        String strReqToken = "";
        if (session != null) {
            SECUIDManager objUIDManager = (SECUIDManager) session.getAttribute(REQUEST_TOKENS_KEY);
            if (objUIDManager != null) {
                strURI = SECUtility.getRequestURI(request);
                SECURIInfo objURIInfo = (SECURIInfo) objUIDManager.getM_hmURIList().get(strURI);
                if (objURIInfo != null) {
                    strRequestTokenName = secApplication.getM_strRequestTokenName();
                    strReqToken = request.getParameter(strRequestTokenName);
                    if (objURIInfo.getM_hmUIDList().get(strReqToken) != null) {
                        bValidRequest = true;
                    }
                }
            }
        }
        // Fields not reached before failing are logged as "".
        if (!bValidRequest) {
            SECUtility.printConsole("SECCSRFValidator.checkInvalidRequest failed for Request Token::Module Name-->" + strModuleName + ", REQUEST_URI-->" + strURI + ", REQUEST_TOKENS_NAME-->" + strRequestTokenName + ", REQUEST_TOKENS_NAME-->" + strRequestTokenName + ", REQUEST_TOKENS_VALUE-->" + strReqToken, strModuleName);
        }
        return bValidRequest;
    }

    public static String getRandomToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * Empties one URI's token map but keeps its entry, so later getNewRequestToken calls take the
     * existing-URI branch; returns true whenever the session holds a manager, even if the URI had
     * no entry.
     */
    public static boolean removeRequestToken(HttpServletRequest request, String strURI) {
        boolean bTokenRemoved = false;
        HttpSession session = request.getSession(false);
        if (session != null) {
            SECUIDManager objUIDManager = (SECUIDManager) session.getAttribute(REQUEST_TOKENS_KEY);
            if (objUIDManager != null) {
                SECURIInfo objURIInfo = (SECURIInfo) objUIDManager.getM_hmURIList().get(strURI);
                if (objURIInfo != null) {
                    if (objURIInfo.getM_hmUIDList() != null) {
                        objURIInfo.getM_hmUIDList().clear();
                    }
                }
                bTokenRemoved = true;
            }
        }
        return bTokenRemoved;
    }
}
