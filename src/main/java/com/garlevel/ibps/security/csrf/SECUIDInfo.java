package com.garlevel.ibps.security.csrf;

/**
 * One issued request token. It is stored in a SECURIInfo map under the same string.
 */
public class SECUIDInfo {

    private String m_strUUID = "";

    /**
     * @return the m_strUUID
     */
    public String getM_strUUID() {
        return m_strUUID;
    }

    /**
     * @param m_strUUID the m_strUUID to set
     */
    public void setM_strUUID(String m_strUUID) {
        this.m_strUUID = m_strUUID;
    }
}
