package com.garlevel.ibps.security.csrf;

import java.util.LinkedHashMap;

/**
 * Tokens issued for one target URI, keyed by token string and kept in insertion order.
 * removeRequestToken empties this map, while validation only looks keys up.
 */
public class SECURIInfo {

    private LinkedHashMap m_hmUIDList = new LinkedHashMap();
    private boolean m_bAllowGetRequest = false;

    /**
     * @return the m_hmUIDList
     */
    public LinkedHashMap getM_hmUIDList() {
        return m_hmUIDList;
    }

    /**
     * @param m_hmUIDList the m_hmUIDList to set
     */
    public void setM_hmUIDList(LinkedHashMap m_hmUIDList) {
        this.m_hmUIDList = m_hmUIDList;
    }

    /**
     * @return the m_bAllowGetRequest
     */
    public boolean isM_bAllowGetRequest() {
        return m_bAllowGetRequest;
    }

    /**
     * @param m_bAllowGetRequest the m_bAllowGetRequest to set
     */
    public void setM_bAllowGetRequest(boolean m_bAllowGetRequest) {
        this.m_bAllowGetRequest = m_bAllowGetRequest;
    }

}
