/*
 * Accepts only directories. A null, "*" or "*.*" filter accepts every directory; any other filter
 * is a pipe-separated list of names, and a directory passes when its name equals one of them,
 * ignoring case.
 */
package soja.filemanager;

import java.io.File;
import java.io.FileFilter;

import soja.base.StringUtils;

public class DirectoryFilter implements FileFilter{
    private String filter;
    
    public DirectoryFilter(String filter){
        this.filter = filter;
    }
    
    public boolean accept(File file) {
        boolean lb_Accept;
        if (!file.isDirectory()){
            lb_Accept = false;
        }else if ( (filter == null)||StringUtils.equals(filter,"*")||StringUtils.equals(filter,"*.*") ){
            lb_Accept = true;
        }else{
            // Each entry is compared with the whole directory name, so wildcards work only as the
            // entire filter.
            String[] ls_Ext = StringUtils.split(filter,"\\|");
            lb_Accept = false;

            for (int i=0;i<ls_Ext.length;i++){
                lb_Accept = StringUtils.equalsIgnoreCase(ls_Ext[i], file.getName());
                if (lb_Accept){
                    break;
                }
            }

        }
        return lb_Accept;
    }
    
}
