package com.garlevel.ibps.security.xss;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hook for application specific validation of a request. The implementing class is named by
 * m_strCustomValidatorImpl of SECApplication.
 */
public interface SECCustomValidator {
    
    /**
     * 
     * @param request
     * @param response
     * @param secApplication
     * @return  result data of the validation
     */
    public HashMap validateRequest(HttpServletRequest request, HttpServletResponse response, SECApplication secApplication);
}
