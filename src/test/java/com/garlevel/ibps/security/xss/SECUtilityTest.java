/*
 * Tests parameter type validation, regex stripping, regex-properties loading, and the two
 * command-line programs run against the shared config directory. Each type check builds a
 * parameter rule that carries only a type and passes it to validParamType. The loader test points
 * the user.dir property at an empty temporary directory and restores it afterwards. The bulk-copy
 * test writes a target configuration, reloads the source and the copy, and compares them field by
 * field. The second program runs in a child JVM whose working directory is the seconfig directory.
 */
package com.garlevel.ibps.security.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.springframework.util.FileSystemUtils;

/**
 * The rules that the filter's checks rest on, and the two programs.
 */
public class SECUtilityTest {

    /**
     * Only the type is set on the rule, so each verdict below comes from validParamType's handling
     * of that type.
     */
    private static boolean isType(int iType, String strValue) {
        SECParamInfo paramInfo = new SECParamInfo();
        paramInfo.setM_iparamType(iType);
        return SECUtility.validParamType(strValue, paramInfo);
    }

    @Test
    public void typesAreCheckedStrictly() {
        // A sign is accepted, but a decimal point or trailing letters reject the value.
        assertTrue(isType(SECCONST.INT_TYPE, "-42") && !isType(SECCONST.INT_TYPE, "4.2") && !isType(SECCONST.INT_TYPE, "42a"));
        // Exponent notation and NaN are both rejected, so a plain decimal is the only float form
        // that passes.
        assertTrue(isType(SECCONST.FLOAT_TYPE, "4.25") && !isType(SECCONST.FLOAT_TYPE, "1e5") && !isType(SECCONST.FLOAT_TYPE, "NaN"));
        assertTrue(isType(SECCONST.BOOLEAN_TYPE, "TRUE") && !isType(SECCONST.BOOLEAN_TYPE, "yes"));
        // 2024 is a leap year and 2023 is not, so the check validates calendar dates and not just
        // the digit pattern.
        assertTrue(isType(SECCONST.DB_SHORT_DATE_TYPE, "2024-02-29") && !isType(SECCONST.DB_SHORT_DATE_TYPE, "2023-02-29"));
        // The full database date needs a time part; a bare date fails.
        assertTrue(isType(SECCONST.DB_DATE_TYPE, "2024-02-29 23:59:59") && !isType(SECCONST.DB_DATE_TYPE, "2024-02-29"));
        // The day comes first, so 12/31/2024 fails because 31 is not a valid month.
        assertTrue(isType(SECCONST.LOCAL_SHORT_DATE_TYPE, "31/12/2024") && !isType(SECCONST.LOCAL_SHORT_DATE_TYPE, "12/31/2024"));
        assertTrue(isType(SECCONST.LOCAL_DATE_TYPE, "31/12/2024 10:00:00") && !isType(SECCONST.LOCAL_DATE_TYPE, "31/12/2024 10:00:00x"));
        // Hours run from 00 to 23.
        assertTrue(isType(SECCONST.TIME_TYPE, "23:59:59") && !isType(SECCONST.TIME_TYPE, "24:00:00"));
        // Durations reject a minus sign.
        assertTrue(isType(SECCONST.DURATION_TYPE, "90") && !isType(SECCONST.DURATION_TYPE, "-90"));
        assertTrue(isType(SECCONST.STRING_TYPE, "<anything>"));
    }

    @Test
    public void stripXSSRemovesEveryMatchInAnyCase() {
        Vector vectRestricted = new Vector();
        vectRestricted.add("<script");
        vectRestricted.add("on\\w+=");
        // Both script spellings lose only the matched "<script" text and keep their ">", and
        // "onload=" matches on\w+=, which leaves "a>b>c".
        assertEquals("a>b>c", SECUtility.stripXSS("a<ScRiPt>b<SCRIPT>onload=c", vectRestricted));
    }

    @Test
    public void missingPropertiesFileLeavesMapsEmpty() throws Exception {
        File fDir = Files.createTempDirectory("secutil").toFile();
        String strDir = System.getProperty("user.dir");
        SECApplication secApplication = new SECApplication();
        // The map is seeded first so the final assertion shows that loading clears earlier entries
        // even when no file is found.
        secApplication.getM_hmRegexMap().put("Old", "x");
        try {
            // The empty temporary directory means no properties file is found there; finally
            // restores the property so other tests are unaffected.
            System.setProperty("user.dir", fDir.getPath());
            SECUtility.loadRegexPatternProperties(secApplication);
        } finally {
            System.setProperty("user.dir", strDir);
            fDir.delete();
        }
        assertTrue(secApplication.getM_hmRegexMap().isEmpty());
    }

    /** @return every field of the URL's rules, as text */
    private static String describe(SECURLInfo uRLInfo) {
        StringBuilder sb = new StringBuilder(uRLInfo.getM_strUrl() + uRLInfo.isM_bEnableChecks() + uRLInfo.isM_bAllowRuntimeParameters());
        // The '|' separates the static and dynamic maps, so a parameter that moves between them
        // changes the text.
        for (Map<String, SECParamInfo> hm : new Map[] {uRLInfo.getM_hmParamInfo(), uRLInfo.getM_hmDynamicParamInfo()}) {
            sb.append('|');
            for (Map.Entry<String, SECParamInfo> entry : hm.entrySet()) {
                SECParamInfo p = entry.getValue();
                sb.append(entry.getKey()).append(p.getM_strparamName()).append(p.getM_iparamType()).append(p.getM_iparamLength())
                        .append(p.isM_bBlankValueAllowed()).append(p.isM_bDynamicParam()).append(p.isM_bEnableChecks())
                        .append(p.getM_strRegEx()).append(p.getM_strRegExReference()).append(p.getM_strParamNameRegEx())
                        .append(p.getM_hmPossibleValues()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void bulkModifierCopiesTheRules() {
        File fTarget = new File(SECUtility.getConfigPath() + "seconfig", "webdesktop_target");
        SECApplication source = new SECApplication();
        SECApplication copy = new SECApplication();
        try {
            // The programme writes the webdesktop_target configuration that the next two loads
            // read and that finally deletes.
            BulkModifier.main(new String[0]);
            SECUtility.loadSecConfigurationFile(source, "webdesktop", null);
            SECUtility.loadSecConfigurationFile(copy, "webdesktop", "webdesktop_target");
        } finally {
            FileSystemUtils.deleteRecursively(fTarget);
        }
        assertEquals("[errorpage.jsp, home.jsp, login.jsp]", copy.getM_hmRequestData().keySet().toString());
        for (String strKey : source.getM_hmRequestData().keySet()) {
            // Each source URL must match its copy in every field that describe prints.
            assertEquals(describe(source.getM_hmRequestData().get(strKey)), describe(copy.getM_hmRequestData().get(strKey)));
        }
        SECURLInfo home = copy.getM_hmRequestData().get("home.jsp");
        assertEquals("[row]", home.getM_hmDynamicParamInfo().keySet().toString());
        // Blank-value flags differ between the two parameters, which shows the copy keeps each
        // rule's own setting.
        assertFalse(home.getM_hmParamInfo().get("name").isM_bBlankValueAllowed());
        assertTrue(home.getM_hmDynamicParamInfo().get("row").isM_bBlankValueAllowed());
    }

    @Test
    public void testerPrintsTheSafeRegexAndHostName() throws Exception {
        String strJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child reuses this JVM's java binary and classpath.
        Process process = new ProcessBuilder(strJava, "-cp", System.getProperty("java.class.path"), Tester.class.getName())
                .directory(new File(SECUtility.getConfigPath() + "seconfig")).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child cannot stall on a full pipe. \R
        // splits on any line-break style.
        String[] strLines = new String(readAll(process)).split("\\R");
        assertEquals(0, process.waitFor());
        assertEquals("regExRef:^[A-Za-z0-9 .,_-]*$", strLines[0]);
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), strLines[1]);
    }

    private static byte[] readAll(Process process) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // A blocking read into a non-empty buffer returns -1 only at end of stream, which ends the
        // loop.
        for (int n; (n = process.getInputStream().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
