package com.garlevel.ibps.security.xss;

/**
 * Loads the configuration files of the given module and saves them again into the target folder.
 */
public class BulkModifier {
    
    public static void main(String[] args){
        String strModuleName = "webdesktop" ;
        // Output goes to a folder named after the module with a _target suffix, e.g.
        // webdesktop_target.
        String strTargetFolder = strModuleName+"_target";  
        
        SECApplication secApplication = new SECApplication();
        secApplication.setM_strModuleName(strModuleName);
        // The correction flag is set before loading, so it is already in place while the
        // configuration is read.
        secApplication.setM_bCorrectionFlag(true);
        SECUtility.loadSecConfigurationFile(secApplication, secApplication.getM_strModuleName(), null);
        SECUtility.saveRequestMap(secApplication,strTargetFolder);
    }
}
