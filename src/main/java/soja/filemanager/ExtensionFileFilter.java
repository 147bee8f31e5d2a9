/*
 * Accepts regular files whose extension, the text after the last dot of the name, matches one of
 * the pipe-separated entries, ignoring case. Directories and a null extension list are always
 * rejected.
 */
package soja.filemanager;

import java.io.File;
import java.io.FileFilter;

import soja.base.StringUtils;

public class ExtensionFileFilter implements FileFilter{
    private String extension;

    /**
     * 构造文件过滤器
     * @param extension 以竖线分隔筛选文件，如：txt|doc|zip
     */
    public ExtensionFileFilter(String extension){
        this.extension = extension;
    }

    public boolean accept(File file) {
        boolean lb_Accept;

        if (file.isDirectory()){
            lb_Accept = false;
        }else if (extension == null){
            lb_Accept = false;
        }else{
            String ls_ExtOfFile = StringUtils.lastAfter(file.getName(),".");
            String[] ls_Ext = StringUtils.split(extension,"\\|");
            lb_Accept = false;

            for (int i=0;i<ls_Ext.length;i++){
                // A leading dot is dropped, so ".txt" and "txt" behave alike. For example, "a.TXT"
                // with filter ".zip|.txt" matches on the second entry, and the loop stops at the
                // first match.
                if (StringUtils.startsWith(ls_Ext[i], ".")){
                    ls_Ext[i] = StringUtils.substring(ls_Ext[i],1);
                }
                lb_Accept = StringUtils.equalsIgnoreCase(ls_Ext[i], ls_ExtOfFile);
                if (lb_Accept){
                    break;
                }
            }

        }
        return lb_Accept;
    }

}
