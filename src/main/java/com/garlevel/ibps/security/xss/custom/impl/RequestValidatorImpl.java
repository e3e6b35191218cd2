/*
 * Supplies a validator that ignores the request, response and application and always reports
 * success as a new map holding one entry.
 */
package com.garlevel.ibps.security.xss.custom.impl;

import com.garlevel.ibps.security.xss.SECApplication;
import com.garlevel.ibps.security.xss.SECCustomValidator;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestValidatorImpl implements SECCustomValidator {

	@Override
	public HashMap validateRequest(HttpServletRequest req,
			HttpServletResponse resp, SECApplication secApplication) {

		HashMap status = new HashMap();
		// The status code is stored as the string "200", not a number.
		status.put("status", "200");

		return status;
	}

}
