package com.garlevel.ibps.security.csrf;

import java.util.LinkedHashMap;

/**
 * Session-held map from target URI to its SECURIInfo. Issuing and validating must produce the same
 * URI string, or lookups miss.
 */
public class SECUIDManager {

    private LinkedHashMap m_hmURIList = new LinkedHashMap();

    /**
     * @return the m_hmURIList
     */
    public LinkedHashMap getM_hmURIList() {
        return m_hmURIList;
    }

    /**
     * @param m_hmURIList the m_hmURIList to set
     */
    public void setM_hmURIList(LinkedHashMap m_hmURIList) {
        this.m_hmURIList = m_hmURIList;
    }

}
