/*
 * Static helpers that keep one SECApplication per servlet context and move its security rules
 * between memory and files under the config folder of the working directory. Properties files fill
 * the application's escape, regex and CSRF maps, and each map is emptied before it is loaded. XML
 * rule files, one per URL file name, are parsed into SECURLInfo entries holding SECParamInfo
 * rules, and they are written back from the same entries. Requests are checked with validParamType
 * and stripXSS. Detection mode grows the same rule map from live requests, so a later save writes
 * what was learned. File read and write failures are logged through printErr, not thrown.
 */
package com.garlevel.ibps.security.xss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared helpers of the xss and csrf packages: the application object, the configuration files
 * under seconfig, the rule files of the URLs, the parameter checks and the logging.
 */
public class SECUtility {

    /**
     * Name of the servlet context attribute that holds the single SECApplication.
     */
    private static final String APPLICATION_REF = "SEC_APPLICATION_REF";

    /**
     * @return the working directory, ending with the file separator
     */
    public static String getConfigPath() {
        // Config files are found from the JVM's start directory, not from where the web
        // application is deployed.
        return System.getProperty("user.dir") + File.separator;
    }

    /**
     * Returns the one SECApplication of the web application, created on the first call.
     */
    public static synchronized SECApplication getApplicationRef(ServletContext context) {
        // The method is synchronized on the class, so two first requests can't each create and
        // store their own SECApplication in this check-then-set.
        SECApplication secApplication = (SECApplication) context.getAttribute(APPLICATION_REF);
        if (secApplication == null) {
            secApplication = new SECApplication();
            context.setAttribute(APPLICATION_REF, secApplication);
        }
        return secApplication;
    }

    /**
     * @return the request URI, context path included
     */
    public static String getRequestURI(HttpServletRequest request) {
        return request.getRequestURI();
    }

    /**
     * @return the last path segment of the URI (home.jsp for /webdesktop/home.jsp), "" when none
     */
    public static String getPropFileName(String strURI) {
        // With no slash, lastIndexOf gives -1, so substring(0) returns the whole string. A URI
        // ending in '/', such as /webdesktop/, gives "".
        return strURI.substring(strURI.lastIndexOf('/') + 1);
    }

    public static void printConsole(String strMsg, String strModuleName) {
        System.out.println("[" + strModuleName + "] " + strMsg);
    }

    public static void printErr(String strMsg, Throwable e, String strModuleName) {
        System.err.println("[" + strModuleName + "] " + strMsg);
        if (e != null) {
            e.printStackTrace();
        }
    }

    public static void clientRedirect(HttpServletResponse response, String strURL) throws IOException {
        response.sendRedirect(strURL);
    }

    /**
     * Loads escapeconf.properties: parameter names that need no rule.
     */
    public static void loadEscapeParameterProperties(SECApplication secApplication) {
        loadPropertiesInMap(secApplication.getM_hmEscapeParameters(), "escapeconf.properties", secApplication.getM_strModuleName());
    }

    /**
     * Loads regexconf.properties: regex name to regex, named by RegExReference of a rule.
     */
    public static void loadRegexPatternProperties(SECApplication secApplication) {
        loadPropertiesInMap(secApplication.getM_hmRegexMap(), "regexconf.properties", secApplication.getM_strModuleName());
    }

    /**
     * Loads the URL file names that skip the session token check, the request token check, and
     * whose earlier request tokens stay valid when a new one is issued.
     */
    public static void loadCSRFEscapeURIProperties(SECApplication secApplication) {
        String strModuleName = secApplication.getM_strModuleName();
        loadPropertiesInMap(secApplication.getM_hmSIDEscapeURI(), "sidescapeconf.properties", strModuleName);
        loadPropertiesInMap(secApplication.getM_hmUIDEscapeURI(), "uidescapeconf.properties", strModuleName);
        loadPropertiesInMap(secApplication.getM_hmMIDEscapeURI(), "midescapeconf.properties", strModuleName);
    }

    /**
     * Empties the map, then fills it from seconfig/strFileName; a missing file leaves it empty.
     */
    private static void loadPropertiesInMap(Map hmTarget, String strFileName, String strModuleName) {
        // Clearing first means a reload drops keys removed from the file instead of keeping stale
        // ones.
        hmTarget.clear();
        File fIni = new File(getConfigPath() + SECCONST.SEC_CONFIG_FOLDER + File.separator + strFileName);
        if (!fIni.isFile()) {
            return;
        }
        Properties prope = new Properties();
        try (FileInputStream is = new FileInputStream(fIni)) {
            prope.load(is);
        } catch (Exception ex) {
            printErr(ex.getMessage(), ex, strModuleName);
        }
        hmTarget.putAll(prope);
    }

    /**
     * Loads every rule file of seconfig/strFolderName, or of seconfig/strModuleName when the
     * folder is null, keyed by the file name less .xml.
     */
    public static void loadSecConfigurationFile(SECApplication secApplication, String strModuleName, String strFolderName) {
        // A folder argument overrides the module name, so rules saved in another folder can be
        // loaded into this module.
        File fFolder = getModuleFolder(strFolderName != null ? strFolderName : strModuleName);
        String[] strFiles = fFolder.list();
        // list() returns null when the folder is missing or isn't a directory. This method adds or
        // replaces entries but never clears the map, so the map is left as it was.
        if (strFiles == null) {
            printConsole("SECUtility.loadSecConfigurationFile - no folder: " + fFolder, strModuleName);
            return;
        }
        // File.list has no set order, so sorting makes files load, and log, in name order.
        Arrays.sort(strFiles);
        for (String strFile : strFiles) {
            if (strFile.endsWith(".xml")) {
                SECURLInfo uRLInfo = readURLInfo(new File(fFolder, strFile), strModuleName);
                if (uRLInfo != null) {
                    // The key is the file name less its 4-character .xml suffix: home.jsp.xml
                    // becomes home.jsp, the same name getPropFileName gives for
                    // /webdesktop/home.jsp. A file that fails to parse is skipped, and any earlier
                    // entry under that key stays.
                    secApplication.getM_hmRequestData().put(strFile.substring(0, strFile.length() - 4), uRLInfo);
                }
            }
        }
    }

    /**
     * Loads seconfig/strModuleName/fileName.xml under fileName.
     */
    public static void populateURLDataFromFile(SECApplication secApplication, String fileName, String strModuleName) {
        // When the read fails, the entry already held for fileName is kept.
        SECURLInfo uRLInfo = readURLInfo(new File(getModuleFolder(strModuleName), fileName + ".xml"), strModuleName);
        if (uRLInfo != null) {
            secApplication.getM_hmRequestData().put(fileName, uRLInfo);
        }
    }

    /**
     * Writes the rules of fileName to seconfig/strModuleName/fileName.xml.
     */
    public static void popolateMapDataInFile(String fileName, SECApplication secApplication, String strModuleName) {
        SECURLInfo uRLInfo = secApplication.getM_hmRequestData().get(fileName);
        if (uRLInfo == null) {
            printConsole("SECUtility.popolateMapDataInFile - no rules for: " + fileName, strModuleName);
            return;
        }
        // Always writes to the module folder; saveRequestMap takes any folder instead.
        writeURLInfo(uRLInfo, getModuleFolder(strModuleName), fileName, strModuleName);
    }

    /**
     * Writes every URL's rules to seconfig/strFolderName.
     */
    public static void saveRequestMap(SECApplication secApplication, String strFolderName) {
        File fFolder = getModuleFolder(strFolderName);
        // Each entry becomes <folder>/<key>.xml. writeURLInfo catches its own errors, so one
        // failed file is logged and the rest are still written.
        for (Map.Entry<String, SECURLInfo> entry : secApplication.getM_hmRequestData().entrySet()) {
            writeURLInfo(entry.getValue(), fFolder, entry.getKey(), secApplication.getM_strModuleName());
        }
    }

    private static File getModuleFolder(String strFolderName) {
        return new File(getConfigPath() + SECCONST.SEC_CONFIG_FOLDER, strFolderName);
    }

    /**
     * Reads one rule file; null when it can't be read.
     */
    private static SECURLInfo readURLInfo(File fXml, String strModuleName) {
        try {
            // The root element carries the URL attributes. Any attribute missing from it keeps the
            // default of a new SECURLInfo, through getAttr and getFlag.
            Element eURL = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fXml).getDocumentElement();
            SECURLInfo uRLInfo = new SECURLInfo();
            uRLInfo.setM_strUrl(getAttr(eURL, "Name", uRLInfo.getM_strUrl()));
            uRLInfo.setM_bEnableChecks(getFlag(eURL, "EnableChecks", uRLInfo.isM_bEnableChecks()));
            uRLInfo.setM_bAllowRuntimeParameters(getFlag(eURL, "AllowRuntimeParameters", uRLInfo.isM_bAllowRuntimeParameters()));
            // getElementsByTagName searches all descendants, so Param elements are found at any
            // depth, not only as direct children.
            NodeList nlParams = eURL.getElementsByTagName("Param");
            for (int i = 0; i < nlParams.getLength(); i++) {
                Element eParam = (Element) nlParams.item(i);
                SECParamInfo paramInfo = new SECParamInfo();
                paramInfo.setM_strparamName(getAttr(eParam, "Name", paramInfo.getM_strparamName()));
                // A Type or Length that isn't an integer throws NumberFormatException, which is
                // caught below. The whole file is then dropped, not just this one Param.
                paramInfo.setM_iparamType(Integer.parseInt(getAttr(eParam, "Type", "" + paramInfo.getM_iparamType())));
                paramInfo.setM_iparamLength(Integer.parseInt(getAttr(eParam, "Length", "" + paramInfo.getM_iparamLength())));
                paramInfo.setM_bBlankValueAllowed(getFlag(eParam, "BlankAllowed", paramInfo.isM_bBlankValueAllowed()));
                paramInfo.setM_bDynamicParam(getFlag(eParam, "Dynamic", paramInfo.isM_bDynamicParam()));
                paramInfo.setM_bEnableChecks(getFlag(eParam, "EnableChecks", paramInfo.isM_bEnableChecks()));
                paramInfo.setM_strRegEx(getAttr(eParam, "RegEx", paramInfo.getM_strRegEx()));
                paramInfo.setM_strRegExReference(getAttr(eParam, "RegExReference", paramInfo.getM_strRegExReference()));
                paramInfo.setM_strParamNameRegEx(getAttr(eParam, "NameRegEx", paramInfo.getM_strParamNameRegEx()));
                // A fresh ordered map for each Param keeps Value elements in file order, and a
                // repeated Value collapses into one key.
                paramInfo.setM_hmPossibleValues(new LinkedHashMap<String, String>());
                NodeList nlValues = eParam.getElementsByTagName("Value");
                for (int j = 0; j < nlValues.getLength(); j++) {
                    // getTextContent returns the text as written, including any whitespace inside
                    // the Value element.
                    String strValue = nlValues.item(j).getTextContent();
                    paramInfo.getM_hmPossibleValues().put(strValue, strValue);
                }
                // Only a non-empty NameRegEx puts a rule in the dynamic map; the Dynamic flag does
                // not decide which map is used.
                if (paramInfo.getM_strParamNameRegEx().isEmpty()) {
                    uRLInfo.getM_hmParamInfo().put(paramInfo.getM_strparamName(), paramInfo);
                } else {
                    uRLInfo.getM_hmDynamicParamInfo().put(paramInfo.getM_strparamName(), paramInfo);
                }
            }
            return uRLInfo;
        } catch (Exception e) {
            printErr("SECUtility.readURLInfo - can't read " + fXml + ": " + e.getMessage(), e, strModuleName);
            return null;
        }
    }

    private static String getAttr(Element e, String strName, String strDefault) {
        // A present but empty attribute returns "", not the default; only a missing attribute
        // falls back to the default.
        return e.hasAttribute(strName) ? e.getAttribute(strName) : strDefault;
    }

    private static boolean getFlag(Element e, String strName, boolean bDefault) {
        // Only Y, in any case, reads as true. Any other present value, such as "yes" or "", reads
        // as false.
        return e.hasAttribute(strName) ? "Y".equalsIgnoreCase(e.getAttribute(strName)) : bDefault;
    }

    /**
     * Writes one rule file, fFolder/fileName.xml, with every attribute; the folder is created.
     */
    private static void writeURLInfo(SECURLInfo uRLInfo, File fFolder, String fileName, String strModuleName) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element eURL = doc.createElement("URL");
            eURL.setAttribute("Name", uRLInfo.getM_strUrl());
            eURL.setAttribute("EnableChecks", uRLInfo.isM_bEnableChecks() ? "Y" : "N");
            eURL.setAttribute("AllowRuntimeParameters", uRLInfo.isM_bAllowRuntimeParameters() ? "Y" : "N");
            doc.appendChild(eURL);
            // Exact-name rules are written first, then dynamic ones. On reading, the two are split
            // again by NameRegEx.
            Vector vectParams = new Vector(uRLInfo.getM_hmParamInfo().values());
            vectParams.addAll(uRLInfo.getM_hmDynamicParamInfo().values());
            for (Object objParam : vectParams) {
                SECParamInfo paramInfo = (SECParamInfo) objParam;
                Element eParam = doc.createElement("Param");
                eParam.setAttribute("Name", paramInfo.getM_strparamName());
                // Type and Length are written as decimal text, which is what readURLInfo's
                // parseInt expects.
                eParam.setAttribute("Type", "" + paramInfo.getM_iparamType());
                eParam.setAttribute("Length", "" + paramInfo.getM_iparamLength());
                eParam.setAttribute("BlankAllowed", paramInfo.isM_bBlankValueAllowed() ? "Y" : "N");
                eParam.setAttribute("Dynamic", paramInfo.isM_bDynamicParam() ? "Y" : "N");
                eParam.setAttribute("EnableChecks", paramInfo.isM_bEnableChecks() ? "Y" : "N");
                eParam.setAttribute("RegEx", paramInfo.getM_strRegEx());
                eParam.setAttribute("RegExReference", paramInfo.getM_strRegExReference());
                eParam.setAttribute("NameRegEx", paramInfo.getM_strParamNameRegEx());
                // Possible values are written from the map's keys; readURLInfo stores each one as
                // both key and value.
                if (paramInfo.getM_hmPossibleValues() != null) {
                    for (String strValue : paramInfo.getM_hmPossibleValues().keySet()) {
                        Element eValue = doc.createElement("Value");
                        eValue.setTextContent(strValue);
                        eParam.appendChild(eValue);
                    }
                }
                eURL.appendChild(eParam);
            }
            // mkdirs lets the first save into a new folder succeed, such as a fresh module folder.
            fFolder.mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two spaces per nesting level for transformers that read this Xalan-style key,
            // such as the JDK's default one.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(fFolder, fileName + ".xml")));
        } catch (Exception e) {
            printErr("SECUtility.writeURLInfo - can't write " + fileName + ": " + e.getMessage(), e, strModuleName);
        }
    }

    /**
     * Checks the value against the parameter's type; a type with no check takes any value.
     */
    public static boolean validParamType(String strValue, SECParamInfo paramInfo) {
        // A type value with no case here falls to default, and any value passes.
        switch (paramInfo.getM_iparamType()) {
            case SECCONST.INT_TYPE:
                // matches needs the whole string to fit, so "+12" and "-3" pass, while "1.5" and
                // "" fail.
                return strValue.matches("[+-]?\\d+");
            case SECCONST.FLOAT_TYPE:
                // With an optional sign, "3", "3.", "3.25" and ".5" pass. There is no exponent
                // form, so "1e3" fails.
                return strValue.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
            case SECCONST.BOOLEAN_TYPE:
                return "true".equalsIgnoreCase(strValue) || "false".equalsIgnoreCase(strValue);
            case SECCONST.DB_SHORT_DATE_TYPE:
                return isDate(strValue, "yyyy-MM-dd");
            case SECCONST.DB_DATE_TYPE:
                return isDate(strValue, "yyyy-MM-dd HH:mm:ss");
            case SECCONST.LOCAL_SHORT_DATE_TYPE:
                return isDate(strValue, "dd/MM/yyyy");
            case SECCONST.LOCAL_DATE_TYPE:
                return isDate(strValue, "dd/MM/yyyy HH:mm:ss");
            case SECCONST.TIME_TYPE:
                return isDate(strValue, "HH:mm:ss");
            case SECCONST.DURATION_TYPE:
                // Only digits are allowed and there is no sign: "90" passes and "-5" fails.
                return strValue.matches("\\d+");
            default:
                return true;
        }
    }

    private static boolean isDate(String strValue, String strFormat) {
        // A new instance on each call means concurrent requests never share a SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // Non-lenient parsing rejects out-of-range fields such as month 13. The index check
        // rejects trailing text: a valid date followed by "x" parses but stops before the x, so it
        // fails.
        return sdf.parse(strValue, pos) != null && pos.getIndex() == strValue.length();
    }

    /**
     * @return the value with every match of each restricted element, a case-insensitive regex,
     * removed
     */
    public static String stripXSS(String strValue, Vector vectRestricted) {
        // null passes through, so a missing parameter still reads as null through the wrapper.
        if (strValue == null) {
            return null;
        }
        for (Object objRestricted : vectRestricted) {
            // Each element is used as a regex, not a literal, and each one runs on the previous
            // one's output, in vector order. Because matching ignores case, "JavaScript:" and
            // "javascript:" are removed alike by one pattern.
            strValue = Pattern.compile(String.valueOf(objRestricted), Pattern.CASE_INSENSITIVE).matcher(strValue).replaceAll("");
        }
        return strValue;
    }

    /**
     * Detection mode: learns the request's URL and parameters into the rules and blocks nothing.
     */
    public static void handleWLDetectionMode(HttpServletRequest request, HttpServletResponse response, ServletContext context, LinkedHashMap hmEscapeParameters) {
        SECApplication secApplication = getApplicationRef(context);
        String strModuleName = secApplication.getM_strModuleName();
        String strURI = getRequestURI(request);
        String fileName = getPropFileName(strURI);
        // A URI ending in '/' gives an empty name, and nothing is learned for it.
        if (fileName.length() < 1) {
            return;
        }
        // A new URL gets a SECURLInfo with default flags, keyed the way rule files are, so a later
        // save writes <name>.xml.
        SECURLInfo uRLInfo = secApplication.getM_hmRequestData().get(fileName);
        if (uRLInfo == null) {
            uRLInfo = new SECURLInfo();
            uRLInfo.setM_strUrl(fileName);
            secApplication.getM_hmRequestData().put(fileName, uRLInfo);
            printConsole("SECUtility.handleWLDetectionMode - URL added: " + fileName, strModuleName);
        }
        Enumeration enumKeys = request.getParameterNames();
        while (enumKeys.hasMoreElements()) {
            String strParmName = (String) enumKeys.nextElement();
            // Escaped names are not learned as exact-name rules, and neither are names a dynamic
            // rule already matches, such as row_2 under a row rule.
            if (hmEscapeParameters.containsKey(strParmName)
                    || SECRequestValidator.getDynParamInfo(strParmName, uRLInfo, strModuleName, strURI, fileName) != null) {
                continue;
            }
            String strParmValue = request.getParameter(strParmName);
            // Treating a null value as "" keeps the length arithmetic and the value map free of
            // null.
            if (strParmValue == null) {
                strParmValue = "";
            }
            SECParamInfo paramInfo = uRLInfo.getM_hmParamInfo().get(strParmName);
            if (paramInfo == null) {
                paramInfo = new SECParamInfo();
                paramInfo.setM_strparamName(strParmName);
                // A new parameter is learned as a string, its length limit is the first value's
                // length, and that value is its only possible value: extra=abc gives length 3 and
                // values [abc].
                paramInfo.setM_iparamType(SECCONST.STRING_TYPE);
                paramInfo.setM_iparamLength(strParmValue.length());
                paramInfo.setM_hmPossibleValues(new LinkedHashMap<String, String>());
                paramInfo.getM_hmPossibleValues().put(strParmValue, strParmValue);
                uRLInfo.getM_hmParamInfo().put(strParmName, paramInfo);
                printConsole("SECUtility.handleWLDetectionMode - Param added: " + fileName + " ^^ ParamName: " + strParmName, strModuleName);
            } else if (!paramInfo.isM_bDynamicParam() && !paramInfo.getM_hmPossibleValues().containsKey(strParmValue)) {
                paramInfo.getM_hmPossibleValues().put(strParmValue, strParmValue);
                paramInfo.setM_iparamLength(Math.max(paramInfo.getM_iparamLength(), strParmValue.length()));
                printConsole("SECUtility.handleWLDetectionMode - Value added: " + fileName + " ^^ ParamName: " + strParmName + " ^^ ParamValue: " + strParmValue, strModuleName);
            }
        }
    }
}
