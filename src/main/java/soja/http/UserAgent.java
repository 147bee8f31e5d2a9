/*
 * Sorts a request's User-Agent header into a browser name and an operating system name, all at
 * once in the constructor. It runs a fixed chain of case-insensitive Perl-style patterns from
 * com.stevesoft.pat. Each test runs only when every earlier one failed, so the first pattern that
 * matches decides the result and the order of tests sets the priority. The two results are kept in
 * fields that the getters only read, and the object never changes after construction.
 */
package soja.http;

import javax.servlet.http.HttpServletRequest;

import com.stevesoft.pat.Regex;

public class UserAgent {
    /**
     * The constructor assigns both fields, and every branch of each chain ends with a value, so
     * once construction finishes neither field is null.
     */
    private String browserName=null;
    private String osName=null;

    public UserAgent(HttpServletRequest request) {
        String agent=request.getHeader("User-Agent");
        Regex reg;
        // The versioned MSIE pattern is tried before the bare "msie|microsoft" test. Each
        // alternative puts its digit in group 1.
        reg=Regex.perlCode("m#(?:msie[ /]|internet explorer/)(\\d)#i");
        // The group captures a single digit, so an agent containing "MSIE 6.0" gives "MSIE 6".
        reg.search(agent);
        if (reg.didMatch()) {
            browserName=new StringBuffer("MSIE ").append(reg.stringMatched(1)).toString();
        } else {
            // This fallback catches "msie" or "microsoft" with no version digit after it and gives
            // a bare "MSIE".
            reg=Regex.perlCode("m#msie|microsoft#i");
            reg.search(agent);
            if (reg.didMatch()) {
                browserName="MSIE";
            } else {
                // Opera is tested only after both MSIE tests fail, so an agent naming both MSIE
                // and Opera is reported as MSIE.
                reg=Regex.perlCode("m#opera#i");
                reg.search(agent);
                if (reg.didMatch()) {
                    // A second search looks for a version digit after "opera/" or "opera ";
                    // without one the name stays plain "Opera".
                    reg=Regex.perlCode("m#opera[/ ](\\d)#i");
                    reg.search(agent);
                    if (reg.didMatch()) {
                        browserName=new StringBuffer("Opera ").append(reg.stringMatched(1)).toString();
                    } else {
                        browserName="Opera";
                    }
                } else {
                    reg=Regex.perlCode("m#ncsa|mosaic#i");
                    reg.search(agent);
                    if (reg.didMatch()) {
                        browserName="Mosaic";
                    } else {
                        // A digit must follow "netscape" directly, and the group takes the digit
                        // after the slash, so "Netscape6/6.2" gives "Netscape 6".
                        reg=Regex.perlCode("m#netscape\\d/(\\d)#i");
                        reg.search(agent);
                        if (reg.didMatch()) {
                            browserName=new StringBuffer("Netscape ").append(reg.stringMatched(1)).toString();
                        } else {
                            // This is the last browser test, and it also reports Netscape, so an
                            // agent with only "Mozilla/5.0" gives "Netscape 5". An agent that
                            // reaches here without a Mozilla token becomes "Other".
                            reg=Regex.perlCode("m#mozilla/(\\d)#i");
                            reg.search(agent);
                            if (reg.didMatch()) {
                                browserName=new StringBuffer("Netscape ").append(reg.stringMatched(1)).toString();
                            } else {
                                browserName="Other";
                            }
                        }
                    }
                }
            }
        }
        // The OS tests run whatever browser was found. Any agent containing "win" enters this
        // branch, which tries 95, 98, NT and 3.1 in turn and otherwise gives the generic
        // "Windows".
        reg=Regex.perlCode("m#win#i");
        reg.search(agent);
        if (reg.didMatch()) {
            reg=Regex.perlCode("m#win95|windows 95|windows95|win 95#i");
            reg.search(agent);
            if (reg.didMatch()) {
                osName="Windows 95";
            } else {
                reg=Regex.perlCode("m#win98|windows 98|windows98|win 98#i");
                reg.search(agent);
                if (reg.didMatch()) {
                    osName="Windows 98";
                } else {
                    reg=Regex.perlCode("m#winnt|windowsnt|windows nt|win nt#i");
                    reg.search(agent);
                    if (reg.didMatch()) {
                        osName="Windows NT";
                    } else {
                        reg=Regex.perlCode("m#windows 3.1|win3.1|win 3.1#i");
                        reg.search(agent);
                        if (reg.didMatch()) {
                            osName="Windows 3.1";
                        } else {
                            osName="Windows";
                        }
                    }
                }
            }
        } else {
            // The Mac branch runs only when "win" is absent, and PowerPC is tested before iMac, so
            // an agent with both words gives "Mac PowerPC".
            reg=Regex.perlCode("m#mac#i");
            reg.search(agent);
            if (reg.didMatch()) {
                reg=Regex.perlCode("m#ppc|powerpc#i");
                reg.search(agent);
                if (reg.didMatch()) {
                    osName="Mac PowerPC";
                } else {
                    reg=Regex.perlCode("m#imac#i");
                    reg.search(agent);
                    if (reg.didMatch()) {
                        osName="IMac";
                    } else {
                        osName="Mac";
                    }
                }
            } else {
                // The Unix flavours are checked only when "x11" appears, in the order HP-UX,
                // Linux, SunOS, BSD, AIX, OSF1, IRIX. If none match the result is plain "UNIX",
                // and without "x11" it is "Other".
                reg=Regex.perlCode("m#x11#i");
                reg.search(agent);
                if (reg.didMatch()) {
                    reg=Regex.perlCode("m#hp-ux#i");
                    reg.search(agent);
                    if (reg.didMatch()) {
                        osName="UNIX (HP-UX)";
                    } else {
                        reg=Regex.perlCode("m#linux#i");
                        reg.search(agent);
                        if (reg.didMatch()) {
                            osName="Linux";
                        } else {
                            reg=Regex.perlCode("m#sunos#i");
                            reg.search(agent);
                            if (reg.didMatch()) {
                                osName="UNIX (SunOS)";
                            } else {
                                reg=Regex.perlCode("m#bsd#i");
                                reg.search(agent);
                                if (reg.didMatch()) {
                                    osName="UNIX (BSD)";
                                } else {
                                    reg=Regex.perlCode("m#aix#i");
                                    reg.search(agent);
                                    if (reg.didMatch()) {
                                        osName="UNIX (AIX)";
                                    } else {
                                        reg=Regex.perlCode("m#osf1#i");
                                        reg.search(agent);
                                        if (reg.didMatch()) {
                                            osName="UNIX (OSF1)";
                                        } else {
                                            reg=Regex.perlCode("m#irix#i");
                                            reg.search(agent);
                                            if (reg.didMatch()) {
                                                osName="UNIX (IRIX)";
                                            } else {
                                                osName="UNIX";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    osName="Other";
                }
            }
        }
    }

    /**
     * Returns the label the constructor chose, such as "MSIE 6", "Opera" or "Other".
     */
    public String getBrowserName() {
        return browserName;
    }

    /**
     * Returns the label the constructor chose, such as "Windows NT", "Linux" or "Other".
     */
    public String getOSName() {
        return osName;
    }
}
