package com.garlevel.ibps.security.xss;

import java.util.LinkedHashMap;

/**
 * Validation settings for one request parameter. By default blank values are allowed, checks are
 * enabled and the parameter is not dynamic. The name and regex strings start empty, type and
 * length start at 0, and m_hmPossibleValues starts null.
 */
public class SECParamInfo {
  
    /**
     * Holds a SECCONST type code. The default 0 equals SECCONST.NONE_TYPE.
     */
    private int m_iparamType;
    private int m_iparamLength;
    private boolean m_bDynamicParam =false ;
    private boolean m_bBlankValueAllowed = true;
    private String m_strparamName = "";
    /**
     * Unlike the string fields, this stays null until set, so readers must check it before use.
     */
    private LinkedHashMap<String, String> m_hmPossibleValues ;
    private String m_strRegEx="";
    private boolean m_bEnableChecks=true;
    private String m_strParamNameRegEx="";
    private String m_strRegExReference="";
    
    /**
     * @return the m_iparamType
     */
    public int getM_iparamType() {
        return m_iparamType;
    }

    /**
     * @param m_iparamType the m_iparamType to set
     */
    public void setM_iparamType(int m_iparamType) {
        this.m_iparamType = m_iparamType;
    }

    /**
     * @return the m_iparamLength
     */
    public int getM_iparamLength() {
        return m_iparamLength;
    }

    /**
     * @param m_iparamLength the m_iparamLength to set
     */
    public void setM_iparamLength(int m_iparamLength) {
        this.m_iparamLength = m_iparamLength;
    }

    /**
     * @return the m_strRegEx
     */
    public String getM_strRegEx() {
        return m_strRegEx;
    }

    /**
     * @param m_strRegEx the m_strRegEx to set
     */
    public void setM_strRegEx(String m_strRegEx) {
        this.m_strRegEx = m_strRegEx;
    }

    /**
     * @return the m_hmPossibleValues
     */
    public LinkedHashMap<String, String> getM_hmPossibleValues() {
        return m_hmPossibleValues;
    }

    /**
     * @param m_hmPossibleValues the m_hmPossibleValues to set
     */
    public void setM_hmPossibleValues(LinkedHashMap<String, String> m_hmPossibleValues) {
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // here.
        this.m_hmPossibleValues = m_hmPossibleValues;
    }

   
    /**
     * @return the m_strparamName
     */
    public String getM_strparamName() {
        return m_strparamName;
    }

    /**
     * @param m_strparamName the m_strparamName to set
     */
    public void setM_strparamName(String m_strparamName) {
        this.m_strparamName = m_strparamName;
    }

    /**
     * @return the m_bDynamicParam
     */
    public boolean isM_bDynamicParam() {
        return m_bDynamicParam;
    }

    /**
     * @param m_bDynamicParam the m_bDynamicParam to set
     */
    public void setM_bDynamicParam(boolean m_bDynamicParam) {
        this.m_bDynamicParam = m_bDynamicParam;
    }

    /**
     * @return the m_bBlankValueAllowed
     */
    public boolean isM_bBlankValueAllowed() {
        return m_bBlankValueAllowed;
    }

    /**
     * @param m_bBlankValueAllowed the m_bBlankValueAllowed to set
     */
    public void setM_bBlankValueAllowed(boolean m_bBlankValueAllowed) {
        this.m_bBlankValueAllowed = m_bBlankValueAllowed;
    }

    /**
     * @return the m_bEnableChecks
     */
    public boolean isM_bEnableChecks() {
        return m_bEnableChecks;
    }

    /**
     * @param m_bEnableChecks the m_bEnableChecks to set
     */
    public void setM_bEnableChecks(boolean m_bEnableChecks) {
        this.m_bEnableChecks = m_bEnableChecks;
    }

    /**
     * @return the m_strParamNameRegEx
     */
    public String getM_strParamNameRegEx() {
        return m_strParamNameRegEx;
    }

    /**
     * @param m_strParamNameRegEx the m_strParamNameRegEx to set
     */
    public void setM_strParamNameRegEx(String m_strParamNameRegEx) {
        this.m_strParamNameRegEx = m_strParamNameRegEx;
    }
 
    /**
     * @return the m_strRegExReference
     */
    public String getM_strRegExReference() {
        return m_strRegExReference;
    }

    /**
     * @param m_strRegExReference the m_strRegExReference to set
     */
    public void setM_strRegExReference(String m_strRegExReference) {
        this.m_strRegExReference = m_strRegExReference;
    }

}
