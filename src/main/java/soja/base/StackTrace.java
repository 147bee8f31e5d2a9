/*
 * Formats the current call stack as one line, skipping getCaller's own frame and every frame of
 * soja.database.DbConnection. Frames are joined with " :: ". Each shows its package only when that
 * differs from the previous frame's, its class only when that differs or the package changed, and
 * its method only when that differs, then its line number in brackets. A frame whose package,
 * class and method all repeat adds nothing, not even its line number, and the result is null when
 * no frame was written.
 */
package soja.base;

public class StackTrace {
    public static String getCaller() {
        String ls_Caller = "";
        
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        
        String ls_OneCall;
        String ls_NewPackage;
        String ls_OldPackage = null;
        String ls_NewObject;
        String ls_OldObject = null;
        String ls_NewMethod;
        String ls_OldMethod = null;
        StackTraceElement ste;
        
        for (int i = 1; i < stack.length; i++) {
            ste = stack[i];
            
            if (StringUtils.equals(ste.getClassName(), "soja.database.DbConnection")) {
                continue;
            }
            
            ls_OneCall = "";
            
            ls_NewPackage = StringUtils.getPackageName(ste.getClassName());
            if (!StringUtils.equals(ls_NewPackage, ls_OldPackage)) {
                ls_OldPackage = ls_NewPackage;
                // A new package forces its class name to be written again; the method is not
                // reset, so the same method name in a new class is left out.
                ls_OldObject = null;
                if (!StringUtils.isEmpty(ls_NewPackage)) {
                    ls_OneCall = new StringBuffer(String.valueOf(ls_OneCall)).append(ls_NewPackage).toString();
                }
            }
            
            ls_NewObject = StringUtils.getObjectName(ste.getClassName());
            if (!StringUtils.equals(ls_NewObject, ls_OldObject)) {
                ls_OldObject = ls_NewObject;
                ls_OneCall = new StringBuffer(String.valueOf(ls_OneCall)).append(".").append(StringUtils.nullToString(ls_NewObject)).toString();
            }
            
            ls_NewMethod = ste.getMethodName();
            if (!StringUtils.equals(ls_OldMethod, ls_NewMethod)) {
                ls_OldMethod = ls_NewMethod;
                ls_OneCall = new StringBuffer(String.valueOf(ls_OneCall)).append(".").append(StringUtils.nullToString(ls_NewMethod)).toString();
            }
            
            if (!StringUtils.isEmpty(ls_OneCall)) {
                if (!StringUtils.isEmpty(ls_Caller)) {
                    ls_Caller = new StringBuffer(String.valueOf(ls_Caller)).append(" :: ").toString();
                }
                ls_Caller = new StringBuffer(String.valueOf(ls_Caller)).append(ls_OneCall).append("[")
                        .append(ste.getLineNumber()).append("]").toString();
            }
        }
        
        if (StringUtils.isEmpty(ls_Caller)) {
            ls_Caller = null;
        }
        
        return ls_Caller;
    }

    /**
     * Returns the whole trace, its first element being this method's own frame.
     */
    public static StackTraceElement[] getCallerSTE() {
        return (new Throwable()).getStackTrace();
    }
    
}
