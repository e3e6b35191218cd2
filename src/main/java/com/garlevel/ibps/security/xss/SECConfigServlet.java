/*
 * Serves an admin page over GET and POST that acts on the SECApplication held for the servlet
 * context, choosing the work from the Action request parameter. processRequest writes the page
 * head, then runs whichever of SaveConfig, ReloadData, ReloadCSRF, ViewMode or SwitchMode matches
 * Action ignoring case. It hands file and map work to SECUtility and finally closes the page.
 * Changes made here, such as the whitelisting mode, the correction flag and the request map, are
 * made on that shared object, so other code reading it sees them. Action, FileName and mode values
 * pass through escapeHtml before they are echoed.
 */
package com.garlevel.ibps.security.xss;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SECConfigServlet extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try {            
            String fileName = "";
            String action = "";
            // Action defaults to the empty string, which matches none of the action names below,
            // so a request without it prints only the page frame.
            if(request.getParameter("Action") != null)
               action = request.getParameter("Action");
            
            out.println("<!DOCTYPE html>");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Servlet SECConfigServlet</title>");            
            out.println("</head>");
            out.println("<body>");
            out.println("<h1>Servlet SECConfigServlet at " + request.getContextPath() + "</h1>");
            out.println("<h1>Action :" + escapeHtml(action) + "</h1>");
            
             // Every branch below reads or changes this one shared object, which is fetched only
             // after the page head has been written.
             SECApplication secApplication = SECUtility.getApplicationRef(getServletContext());
             // FileName stays empty unless a non-empty value is given; ReloadData relies on this
             // to choose between reloading one file and a full reload.
             if(request.getParameter("FileName") != null && !request.getParameter("FileName").isEmpty())
                fileName = request.getParameter("FileName");
            if("SaveConfig".equalsIgnoreCase(action))
            {
                // A concrete name saves just that file, while the literal --ALL-- in any case
                // writes every entry of the request map; since fileName starts as the empty
                // string, an absent FileName falls through to the help message.
                if(fileName != null && fileName.length() > 0 && !fileName.equalsIgnoreCase("--ALL--"))
                {
                    out.println("<h1>FileName :" + escapeHtml(fileName) + "</h1>");
                    SECUtility.popolateMapDataInFile(fileName,secApplication,secApplication.getM_strModuleName());
                }
                else  if(fileName != null && fileName.length() > 0 && fileName.equalsIgnoreCase("--ALL--"))
                {  
                    String folderName  = request.getParameter("FolderName");
                    String strModuleName = secApplication.getM_strModuleName();
                    
                     // When FolderName is given, it replaces the module name as the target folder
                     // passed to saveRequestMap; for example, FolderName=backup writes to backup
                     // instead of the module name.
                     if(folderName != null && folderName.length() > 0 )
                        strModuleName = folderName;
                     
                    SECUtility.saveRequestMap(secApplication,strModuleName);
                }
                else
                {
                    out.println("<h1>Specify File Name Parameter --ALL-- to save all files with FolderName or specify specific file to save again e.g proxconfig.jsf</h1>");
                }
            }
             
             // Each action is its own if rather than an else-if, but because the names differ, at
             // most one block runs per request.
             if("ReloadData".equalsIgnoreCase(action))
             {
                 // In both cases the regex patterns are reloaded first, before any URL data is
                 // read.
                 SECUtility.loadRegexPatternProperties(secApplication);
                 if(!fileName.isEmpty())
                 {
                    SECUtility.populateURLDataFromFile(secApplication,fileName,secApplication.getM_strModuleName());
                 }
                 else
                 {
                    // Clearing first means the map holds only what this load adds, not entries
                    // left over from earlier loads.
                    secApplication.getM_hmRequestData().clear();
                    SECUtility.loadSecConfigurationFile(secApplication, secApplication.getM_strModuleName(),null);
                 }
             }
              
             if("ReloadCSRF".equalsIgnoreCase(action))
                {
                    SECUtility.loadCSRFEscapeURIProperties(secApplication);
                }
            
             if("ViewMode".equalsIgnoreCase(action))
             {
                 out.println("<h1>Current Whitelisting  Running Mode:" + escapeHtml(secApplication.getM_strWhiteListingMode()) + "</h1>");
                 LinkedHashMap<String, SECURLInfo> hmRequestData = secApplication.getM_hmRequestData();
                  // A null or empty map prints a single notice instead of the list.
                  if(hmRequestData != null && hmRequestData.size() > 0)
                  {
                        int iCount = 1;
                        for(Map.Entry<String, SECURLInfo> entry : hmRequestData.entrySet())
                        {
                            SECURLInfo uRLInfo = entry.getValue();                               
                              // Each URL key is listed with the sizes of its parameter and dynamic
                              // parameter maps; numbering starts at 1, so the third entry prints
                              // as 3.
                              out.println("<h2>" + iCount  +". hmRequestData Entry :" + entry.getKey() + " || Param Count: " + uRLInfo.getM_hmParamInfo().size() + " || DynamicParam Count: " + uRLInfo.getM_hmDynamicParamInfo().size() + "</h2>");
                              out.println("<h2>-------------------------------------------------------------------------------</h2>");
                              iCount++;
                         }
                  }
                  else
                  {
                       out.println("<h2>hmRequestData Data is null or Empty:</h2>");
                  }
                    
             }
             
             if("SwitchMode".equalsIgnoreCase(action))
             {
                 out.println("<h1>Whitelisting Current Running Mode:" + escapeHtml(secApplication.getM_strWhiteListingMode()) + "</h1>");
                 String strMode  = "D"; 
                 // The mode is stored exactly as given. Without a non-empty Mode, neither the mode
                 // nor the correction flag changes.
                 if(request.getParameter("Mode") != null && request.getParameter("Mode").length() > 0  )
                 {
                     strMode = request.getParameter("Mode");
                     secApplication.setM_strWhiteListingMode(strMode);
                     out.println("<h1>Changed Whitelisting Current Running Mode To:" + escapeHtml(secApplication.getM_strWhiteListingMode()) + "</h1>");
                  
                     // CorrectionFlag is read only when Mode is present. Y or N in any case sets
                     // the flag, and any other value leaves it unchanged.
                     if(request.getParameter("CorrectionFlag") != null && request.getParameter("CorrectionFlag").length() > 0)
                     {
                         if(request.getParameter("CorrectionFlag").equalsIgnoreCase("Y"))
                         {
                             secApplication.setM_bCorrectionFlag(true);
                             out.println("<h1>Changed Whitelisting Correction Flag To:" + secApplication.isM_bCorrectionFlag() + "</h1>");
                         }
                         if(request.getParameter("CorrectionFlag").equalsIgnoreCase("N"))
                         {
                             secApplication.setM_bCorrectionFlag(false);
                             out.println("<h1>Changed Whitelisting Correction Flag To:" + secApplication.isM_bCorrectionFlag() + "</h1>");
                         }
                         
                     }
                 }
                 else
                 {
                     out.println("<h1>Specify Mandatory 'Mode' Parameter Value as OFF/D/P</h1>");
                 }
             }
             out.println("</body>");
            out.println("</html>");
        } finally {            
            // Closing in finally ends the response even when a SECUtility call throws, though the
            // closing body and html tags are then not written.
            out.close();
        }
    }

    /* Escapes request-supplied text before it is written into the HTML page */
    private static String escapeHtml(String value) {
        // Null passes through unchanged, and string concatenation then prints it as the text null.
        if (value == null)
            return null;
        // The input length serves only as a starting capacity, because each escaped character adds
        // more; for example, a<b grows from three characters to six as a&lt;b.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET and POST take the same path, so any action can be triggered by either method.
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
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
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
    }

}
