/*
 * Regex helper for the request checks, plus a console main. validateRegex compiles the pattern on
 * every call and accepts when find locates a match anywhere in the value. Any exception, such as
 * an invalid pattern or a null argument, is caught and counts as a failed match. main reads
 * regexconf.properties from the working directory, prints its SafeRegex entry and the local host
 * name, and returns quietly if the file is absent.
 */
package com.garlevel.ibps.security.xss;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tester {

    public static void main(String[] args) throws UnknownHostException {
        
        LinkedHashMap hmRegexMap = new LinkedHashMap();
		File fIni = new File("regexconf.properties");
		Properties prope = new Properties();
		try {
			if (!fIni.isFile() || !fIni.exists()) {
				return ;
			}
			
			// try-with-resources closes the stream even when load throws.
			try (FileInputStream is = new FileInputStream(fIni)) {
				prope.load(is);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		Iterator iter = prope.keySet().iterator();
		String strKey = "";
		String strValue = "";
		while (iter.hasNext()) {
			strKey = (String) iter.next();
			strValue = (String) prope.get(strKey);
			hmRegexMap.put(strKey, strValue);
		}
    	String regExRef = (String) hmRegexMap.get("SafeRegex");
System.out.println("regExRef:" + regExRef);
   
   String computername=InetAddress.getLocalHost().getHostName();
  System.out.println(computername);
    }
    

	 public static boolean validateRegex(String reqParamValue,String regEx,String strModuleName,String strURI,String fileName,String strParmName){
		 try {
	        Pattern pattern = Pattern.compile(regEx); 
	        Matcher m = pattern.matcher(reqParamValue);
	         if(m.find( )){
	        	 return true;
	         }else{
	        	 return false;
	         }         	
		 }

	      catch (Exception e) {
	    	  e.printStackTrace();
	         return false;
	      }
	
	  }

}
