/*
 * Wraps a request so that code after the filter reads parameter values with every restricted
 * pattern removed, using SECUtility.stripXSS in the order of the restricted vector. Names in the
 * escape map return their raw values from both overridden getters.
 */
package com.garlevel.ibps.security.xss;

import java.util.LinkedHashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Gives the request's parameter values through SECUtility.stripXSS; the parameters named in the
 * escape map pass unchanged.
 */
public class SECXSSRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Stored by reference, so later changes to the caller's vector or map affect later reads.
     */
    private Vector m_vectRestricted;
    private LinkedHashMap m_hmEscapeParameters;

    public SECXSSRequestWrapper(HttpServletRequest request, Vector vectRestricted, LinkedHashMap hmEscapeParameters) {
        super(request);
        this.m_vectRestricted = vectRestricted;
        this.m_hmEscapeParameters = hmEscapeParameters;
    }

    @Override
    public String getParameter(String strName) {
        String strValue = super.getParameter(strName);
        if (m_hmEscapeParameters.containsKey(strName)) {
            return strValue;
        }
        return SECUtility.stripXSS(strValue, m_vectRestricted);
    }

    @Override
    public String[] getParameterValues(String strName) {
        String[] strValues = super.getParameterValues(strName);
        if (strValues == null || m_hmEscapeParameters.containsKey(strName)) {
            return strValues;
        }
        // A new array is returned, so the wrapped request's own array is never changed in place.
        String[] strStripped = new String[strValues.length];
        for (int i = 0; i < strValues.length; i++) {
            strStripped[i] = SECUtility.stripXSS(strValues[i], m_vectRestricted);
        }
        return strStripped;
    }
}
