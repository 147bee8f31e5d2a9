package soja.http;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import soja.base.SojaProperties;
import soja.base.SojaVersion;
import soja.base.StringUtils;

/**
* The utility of compare file-timestamp,soja version etc<br>Use Soja to check the system version.<br>
* 1.For global properties:\n
* 2.For jsp/html file properties:soja.common.publicPath\n
* 3.If not config soja.common.publicPath nothing to compare else:
* @see soja.base.SojaProperties
* @see soja.base.StringUtils
*/
public class TimeStamp {

    /**
     * Put time stamp information
     * @param application - the object of application
     * @param request - the object of request
     * @return the timestamp information
     */
    public static String putTimeStamp(ServletContext application, HttpServletRequest request) {	 
	
        // The check runs only when soja.common.publicPath is configured.
        // Otherwise nothing is compared and the result is empty.
        String ls_PublicPath = SojaProperties.getProperty("soja.common.publicPath");
        if (StringUtils.isEmpty(ls_PublicPath)) return "";

        //default public path
        if (StringUtils.isEmpty(ls_PublicPath)) {
            ls_PublicPath = "e:\\projects\\public";
        }

    String ls_FileName = request.getServletPath();
        String ls_FileRealName = application.getRealPath(ls_FileName);


        //check soja version
        File file = new File(ls_PublicPath);
        // listFiles returns null when the path is not a readable directory. In that case the
        // version check is skipped. Only the first entry whose name starts with "soja_" is used,
        // with underscores turned into spaces before comparing.
        File[] sojaList = file.listFiles();
        String ls_PublicSojaVersion = null;
        if (sojaList != null) {
            for (int i = 0; i < sojaList.length; i++) {
                if (StringUtils.startsWith(sojaList[i].getName(), "soja_")) {
                    ls_PublicSojaVersion = StringUtils.replace(sojaList[i].getName(), "_", " ");
                    break;
                }
            }
        }
        // A local version that sorts lower than the public one, as StringUtils.compareTo orders
        // them, reports an overdue Soja version before any file times are compared.
        if (ls_PublicSojaVersion != null && StringUtils.compareTo(SojaVersion.getVersion(), ls_PublicSojaVersion) < 0) {
            //Soja Version Overdue
            return "Soja版本过期!";
        }

        //check file timestamp
        File file1 = new File(ls_FileRealName);
        long ll_FileTime = file1.lastModified();

        File file2 = new File(ls_PublicPath + ls_FileName);
        long ll_PublicFileTime = file2.lastModified();

        if (ll_PublicFileTime > ll_FileTime) {
            //本程序版本过期!
            return new StringBuffer("本程序(").append(ls_FileName).append(")版本过期!").toString();
        } else if (ll_PublicFileTime < ll_FileTime && ll_PublicFileTime > 0) {
            //公共程序版本过旧!
            return new StringBuffer("公共程序(").append(ls_FileName).append(")版本过旧!").toString();
        } else {
            return "";
        }

    }
}
