package com.garlevel.ibps.security.xss;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds one module's security settings: request data, whitelisting and CSRF settings, and the
 * regex and escape maps. The constructor gives every field a non-null default except
 * m_sbCsrfGuard, which stays null until set.
 */
public class SECApplication {

    /**
     * Insertion order is kept, so the ViewMode listing in SECConfigServlet numbers entries in the
     * order they were added.
     */
    private LinkedHashMap<String, SECURLInfo> m_hmRequestData; 
    private String m_strModuleName;
    private String m_strWhiteListingMode ;
    private boolean m_bEnableStripXssWrapper;
    private boolean m_bCorrectionFlag;
    
    private String m_strSessionTokenName ;
    private String m_strRequestTokenName ;
    private String m_strCSRFMode;
    private String m_strCustomValidatorImpl;
    private StringBuilder m_sbCsrfGuard;
    /**
     * Raw map types, so the compiler checks no key or value types for these maps.
     */
    private LinkedHashMap m_hmRegexMap;
    private LinkedHashMap m_hmEscapeParameters;
    private HashMap  m_hmSIDEscapeURI;
    private HashMap  m_hmUIDEscapeURI; 
    private HashMap  m_hmMIDEscapeURI; 
    
    /**
     * Defaults are whitelisting mode "P", CSRF mode "OFF", correction flag off, empty strings and
     * empty maps.
     */
    public SECApplication()
    {
        this.m_hmRequestData = new LinkedHashMap<>();
        this.m_strModuleName = "";
        // SwitchMode in SECConfigServlet asks for OFF, D or P, but this field takes any string.
        this.m_strWhiteListingMode = "P";  //Default
        this.m_bEnableStripXssWrapper = false;
        this.m_bCorrectionFlag = false;
        this.m_strSessionTokenName = "";
        this.m_strRequestTokenName = "";
        this.m_strCSRFMode = "OFF";
        this.m_strCustomValidatorImpl = "";
        // getM_sbCsrfGuard returns null until setM_sbCsrfGuard is called.
        this.m_sbCsrfGuard = null;
        this.m_hmRegexMap = new LinkedHashMap();
        this.m_hmEscapeParameters = new LinkedHashMap();
        this.m_hmSIDEscapeURI = new HashMap();
        this.m_hmUIDEscapeURI = new HashMap();
        this.m_hmMIDEscapeURI = new HashMap();
    }
    
     
    /**
     * @return the m_hmRegexMap
     */
    public LinkedHashMap getM_hmRegexMap() {
        return m_hmRegexMap;
    }

    /**
     * @param hmRegexMap the m_hmRegexMap to set
     */
    public void setM_hmRegexMap(LinkedHashMap hmRegexMap) {
        this.m_hmRegexMap = hmRegexMap;
    }
    
    /**
     * @return the m_hmRequestData
     */
    public LinkedHashMap<String, SECURLInfo> getM_hmRequestData() {
        return m_hmRequestData;
    }

    /**
     * @param m_hmRequestData the m_hmRequestData to set
     */
    public void setM_hmRequestData(LinkedHashMap<String, SECURLInfo> m_hmRequestData) {
        // Stores the given reference as is. ViewMode checks this map for null, but ReloadData
        // without a FileName calls clear() on it.
        this.m_hmRequestData = m_hmRequestData;
    }

    /**
     * @return the m_strModuleName
     */
    public String getM_strModuleName() {
        return m_strModuleName;
    }

    /**
     * @param m_strModuleName the m_strModuleName to set
     */
    public void setM_strModuleName(String m_strModuleName) {
        this.m_strModuleName = m_strModuleName;
    }

    /**
     * @return the m_strWhiteListingMode
     */
    public String getM_strWhiteListingMode() {
        return m_strWhiteListingMode;
    }

    /**
     * @param m_strWhiteListingMode the m_strWhiteListingMode to set
     */
    public void setM_strWhiteListingMode(String m_strWhiteListingMode) {
        // Stored without any check against the modes OFF, D or P.
        this.m_strWhiteListingMode = m_strWhiteListingMode;
    }

    /**
     * @return the m_bCorrectionFlag
     */
    public boolean isM_bCorrectionFlag() {
        return m_bCorrectionFlag;
    }

    /**
     * @param m_bCorrectionFlag the m_bCorrectionFlag to set
     */
    public void setM_bCorrectionFlag(boolean m_bCorrectionFlag) {
        this.m_bCorrectionFlag = m_bCorrectionFlag;
    }

    /**
     * @return the m_hmEscapeParameters
     */
    public LinkedHashMap getM_hmEscapeParameters() {
        return m_hmEscapeParameters;
    }

    /**
     * @param m_hmEscapeParameters the m_hmEscapeParameters to set
     */
    public void setM_hmEscapeParameters(LinkedHashMap m_hmEscapeParameters) {
        this.m_hmEscapeParameters = m_hmEscapeParameters;
    }

    /**
     * @return the m_bEnableStripXssWrapper
     */
    public boolean isM_bEnableStripXssWrapper() {
        return m_bEnableStripXssWrapper;
    }

    /**
     * @param m_bEnableStripXssWrapper the m_bEnableStripXssWrapper to set
     */
    public void setM_bEnableStripXssWrapper(boolean m_bEnableStripXssWrapper) {
        this.m_bEnableStripXssWrapper = m_bEnableStripXssWrapper;
    }

    /**
     * @return the m_strSessionTokenName
     */
    public String getM_strSessionTokenName() {
        return m_strSessionTokenName;
    }

    /**
     * @param m_strSessionTokenName the m_strSessionTokenName to set
     */
    public void setM_strSessionTokenName(String m_strSessionTokenName) {
        this.m_strSessionTokenName = m_strSessionTokenName;
    }

    /**
     * @return the m_strRequestTokenName
     */
    public String getM_strRequestTokenName() {
        return m_strRequestTokenName;
    }

    /**
     * @param m_strRequestTokenName the m_strRequestTokenName to set
     */
    public void setM_strRequestTokenName(String m_strRequestTokenName) {
        this.m_strRequestTokenName = m_strRequestTokenName;
    }

    /**
     * @return the m_strCSRFMode
     */
    public String getM_strCSRFMode() {
        return m_strCSRFMode;
    }

    /**
     * @param m_strCSRFMode the m_strCSRFMode to set
     */
    public void setM_strCSRFMode(String m_strCSRFMode) {
        this.m_strCSRFMode = m_strCSRFMode;
    }

    /**
     * @return the m_sbCsrfGuard
     */
    public StringBuilder getM_sbCsrfGuard() {
        return m_sbCsrfGuard;
    }

    /**
     * @param m_sbCsrfGuard the m_sbCsrfGuard to set
     */
    public void setM_sbCsrfGuard(StringBuilder m_sbCsrfGuard) {
        this.m_sbCsrfGuard = m_sbCsrfGuard;
    }

    /**
     * @return the m_strCustomValidatorImpl
     */
    public String getM_strCustomValidatorImpl() {
        return m_strCustomValidatorImpl;
    }

    /**
     * @param m_strCustomValidatorImpl the m_strCustomValidatorImpl to set
     */
    public void setM_strCustomValidatorImpl(String m_strCustomValidatorImpl) {
        this.m_strCustomValidatorImpl = m_strCustomValidatorImpl;
    }

    /**
     * @return the m_hmSIDEscapeURI
     */
    public HashMap getM_hmSIDEscapeURI() {
        return m_hmSIDEscapeURI;
    }

    /**
     * @param m_hmSIDEscapeURI the m_hmSIDEscapeURI to set
     */
    public void setM_hmSIDEscapeURI(HashMap m_hmSIDEscapeURI) {
        this.m_hmSIDEscapeURI = m_hmSIDEscapeURI;
    }

    /**
     * @return the m_hmUIDEscapeURI
     */
    public HashMap getM_hmUIDEscapeURI() {
        return m_hmUIDEscapeURI;
    }

    /**
     * @param m_hmUIDEscapeURI the m_hmUIDEscapeURI to set
     */
    public void setM_hmUIDEscapeURI(HashMap m_hmUIDEscapeURI) {
        this.m_hmUIDEscapeURI = m_hmUIDEscapeURI;
    }

    /**
     * @return the m_hmMIDEscapeURI
     */
    public HashMap getM_hmMIDEscapeURI() {
        return m_hmMIDEscapeURI;
    }

    /**
     * @param m_hmMIDEscapeURI the m_hmMIDEscapeURI to set
     */
    public void setM_hmMIDEscapeURI(HashMap m_hmMIDEscapeURI) {
        this.m_hmMIDEscapeURI = m_hmMIDEscapeURI;
    }

   
   
}
