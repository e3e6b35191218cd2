package com.garlevel.ibps.security.csrf;

import com.garlevel.ibps.security.xss.SECApplication;
import com.garlevel.ibps.security.xss.SECUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Issues a request token for the URI in parameter T-URI. Returns csrfguard.js with its
 * placeholders filled in, and also sends the token in a header named by the request token name.
 */
public class SECUIDServlet extends HttpServlet {

    /**
     * Strips the protocol, host and query string from a URL.
     *
     * @param sURL the full URL
     * @param protocol the request protocol
     * @param host the request host
     * @return the action part of the URL
     */
    public String getActionUrlFromURL(String sURL, String protocol, String host) {
    	int iQueryIndex = sURL.indexOf("?");
        if(!"".equals(protocol) && sURL.indexOf(host) > -1){
            if(iQueryIndex==-1){
    		return sURL.substring((protocol+host).length()+2);
             }else{
    		return sURL.substring((protocol+host).length()+2,iQueryIndex);
             }
    	}else{
    		// Without the host, only the query string is dropped.
    		if(iQueryIndex==-1){
    			return sURL;
    		}else{
    			return sURL.substring(0, iQueryIndex);
    		}
    	}

    }

    /**
     * Escapes a value for a JavaScript string literal: letters, digits, '_', '.' and '-' stay,
     * every other character becomes a JavaScript unicode escape.
     *
     * @param strValue the value
     * @return the escaped value
     */
    public static String escapeJavaScript(String strValue) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strValue.length(); i++) {
            char c = strValue.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        boolean bError = false;
        String strErrorMsg = "";

        String strTargetURI = request.getParameter("T-URI");
        // Only a missing T-URI gives 400; an empty value passes on.
        if (strTargetURI == null) {
            bError = true;
            strErrorMsg = "No Target URI Specified in request";
        }
        if (bError) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, strErrorMsg);
            return;
        }

        String protocol = "http:";
    	if(request.isSecure()){
    		protocol = "https:";
    	}

        strTargetURI=getActionUrlFromURL(strTargetURI,protocol,request.getHeader("host"));

        String strOption = request.getParameter("Opt");
        if (strOption == null) {
            strOption = "";
        }

        String strCallBack = request.getParameter("cb");
        if (strCallBack == null) {
            strCallBack = "";
        }

        // This is "" when there is no session or the mode is not "SR", and that empty value then
        // goes into the header and the script.
        String strUIDToken = SECCSRFUtil.getNewRequestToken(request, strTargetURI);

        SECApplication secApplication = SECUtility.getApplicationRef(getServletContext());
        response.addHeader(secApplication.getM_strRequestTokenName(), strUIDToken);
        // csrfguard.js is read from the classpath once and cached in SECApplication. Later
        // requests reuse the cached text.
        if (secApplication.getM_sbCsrfGuard() == null) {
            InputStream isConfig = this.getClass().getClassLoader().getResourceAsStream("csrfguard.js");
            BufferedReader buf = new BufferedReader(new InputStreamReader(isConfig));
            String line = buf.readLine();
            StringBuilder sb = new StringBuilder();
            while (line != null) {
                sb.append(line).append("\n");
                line = buf.readLine();
            }
            buf.close();
            isConfig.close();
            secApplication.setM_sbCsrfGuard(sb);
        }
        
        response.setHeader("Content-Disposition", "inline; filename=csrfguard.js");
        response.setContentType("text/javascript");
        
        String strJsContent = secApplication.getM_sbCsrfGuard().toString();

        // replaceAll reads '$' and '\' in the replacement as group references and escapes. A
        // generated UUID contains neither.
        strJsContent = strJsContent.replaceAll("<UID_VALUE>", strUIDToken);
        strJsContent = strJsContent.replaceAll("<UID_NAME>", secApplication.getM_strRequestTokenName());
        // Option and callback come from request parameters and are escaped before they enter the
        // script.
        strJsContent = strJsContent.replace("<UID_OPTION>", escapeJavaScript(strOption));
        strJsContent = strJsContent.replace("<UID_CALLBACK>", escapeJavaScript(strCallBack));
        PrintWriter out = response.getWriter();
        try {
            out.println(strJsContent);
            out.println("/* Servlet SECUIDJSServlet at " + request.getContextPath());
            out.println("Servlet Issued Request Token  " + secApplication.getM_strRequestTokenName() + " : " + strUIDToken);
            out.println("*/");
            System.out.println("/* Servlet SECUIDJSServlet at " + request.getContextPath() + " for URI: " + strTargetURI);
            System.out.println("Servlet Issued Request Token  " + secApplication.getM_strRequestTokenName());
            
        } finally {
            out.close();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">

    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>

}
