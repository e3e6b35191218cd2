/*
 * Holds the validation rules for one page: whether its parameters are checked, whether undeclared
 * parameters may pass, and two rule maps keyed by parameter name, one for exact names and one for
 * name patterns. The getters hand out the stored maps themselves, so changes made through them
 * alter the rules, and the setters replace the maps.
 */
package com.garlevel.ibps.security.xss;

import java.util.LinkedHashMap;

public class SECURLInfo {
    private String  m_strUrl = "";
    /**
     * Checks are on by default, and undeclared parameters are rejected by default.
     */
    private boolean m_bEnableChecks = true;
    private boolean m_bAllowRuntimeParameters = false;
    private LinkedHashMap<String, SECParamInfo> m_hmParamInfo = new LinkedHashMap<String, SECParamInfo>();
    /**
     * Insertion order matters: the first rule whose name pattern matches wins.
     */
    private LinkedHashMap<String, SECParamInfo> m_hmDynamicParamInfo = new LinkedHashMap<String, SECParamInfo>();

    public SECURLInfo() {

    }


    public boolean isM_bEnableChecks() {
        return m_bEnableChecks;
    }

    public void setM_bEnableChecks(boolean m_bEnableChecks) {
        this.m_bEnableChecks = m_bEnableChecks;
    }

    public boolean isM_bAllowRuntimeParameters() {
        return m_bAllowRuntimeParameters;
    }

    public void setM_bAllowRuntimeParameters(boolean m_bAllowRuntimeParameters) {
        this.m_bAllowRuntimeParameters = m_bAllowRuntimeParameters;
    }

    public LinkedHashMap<String, SECParamInfo> getM_hmParamInfo() {
        return m_hmParamInfo;
    }

    public void setM_hmParamInfo(LinkedHashMap<String, SECParamInfo> m_hmParamInfo) {
        this.m_hmParamInfo = m_hmParamInfo;
    }


    public String getM_strUrl() {
        return m_strUrl;
    }

    public void setM_strUrl(String m_strUrl) {
        this.m_strUrl = m_strUrl;
    }


    public LinkedHashMap<String, SECParamInfo> getM_hmDynamicParamInfo() {
        return m_hmDynamicParamInfo;
    }

    public void setM_hmDynamicParamInfo(LinkedHashMap<String, SECParamInfo> m_hmDynamicParamInfo) {
        this.m_hmDynamicParamInfo = m_hmDynamicParamInfo;
    }
}
