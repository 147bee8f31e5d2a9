/*
 * Searches a directory for HTML-like files and returns a FileInfo for each with its title and URL.
 * Chained setters only store the query state, and getFiles() then walks from rootName, descending
 * into subdirectories when includeSubDir is set. Each file passes in turn an extension-suffix
 * test, a file-name substring test and, only when no file-name filter is set, a title substring
 * test. The first 51 lines are scanned for the <TITLE> and <!--SUBDIR> blocks. Each directory's
 * results are merged with its subdirectories' results and sorted before being returned.
 */
package soja.filemanager.html;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.lang.collections.SortVector;

public class HtmlFileQuery {
    /**
     * Ends with a separator once set through setRootName, and getFiles(String) relies on that to
     * strip the root prefix.
     */
    private String rootName = null;
    /**
     * Suffixes matched case-insensitively against the end of the file name; null selects every
     * file.
     */
    private String[] fileFilter;
    private boolean includeSubDir = false;
    private String urlPrefix = null;
    private String fileInclude = null;
    private String textInclude = null;

    public HtmlFileQuery(){}

    /**
     * 设置查询根目录名称
     * @param rootName 查询根目录名称
     * @return
     */
    public HtmlFileQuery setRootName(String rootName){
        // Appends "/" unless the name already ends in "/" or "\\", so "/docs" becomes "/docs/".
        // The single & gives the same result as && here.
        this.rootName = (rootName!=null)&&(!rootName.endsWith("/")&!rootName.endsWith("\\"))?rootName+"/":rootName;
        return this;
    }

    /**
     * 根据文件扩名方式过滤文件(支持以分号/逗号区分多个文件扩展名)
     * @param fileFilter 文件扩名，如：".html"表示过滤所有扩名为html的文件
     *                   "html;htm"表示过滤所有扩名为html或htm的文件
     * @return
     */
    public HtmlFileQuery setFilter(String fileFilter){
        if (fileFilter==null){
            this.fileFilter = null;
        }else{
            // ";" is tried first and "," only when there is no ";", so "html;htm,txt" yields
            // "html" and "htm,txt". Entries are trimmed only when matched, so ".html" and "html"
            // both match "a.html".
            if (fileFilter.indexOf(";")>=0){
                String[] ls_FileFilter = fileFilter.split(";");
                this.fileFilter = ls_FileFilter;
            }else if (fileFilter.indexOf(",")>=0){
                String[] ls_FileFilter = fileFilter.split(",");
                this.fileFilter = ls_FileFilter;
            }else{
                this.fileFilter = new String[1];
                this.fileFilter[0] = fileFilter;
            }
        }
        return this;
    }

    /**
     * 设置是否搜索子目录
     * @param includeSubDir true-搜索子目录 false-不搜索子目录
     * @return
     */
    public HtmlFileQuery setIncludeSubDir(boolean includeSubDir){
        this.includeSubDir = includeSubDir;
        return this;
    }

    /**
     * 设置URL路径前缀
     * @param urlPrefix URL路径前缀，例："http://www.docs.example:8080/html"
     * @return
     */
    public HtmlFileQuery setUrlPrefix(String urlPrefix){
        this.urlPrefix = urlPrefix;
        return this;
    }

    /**
     * 设置文件名过滤条件
     * @param fileInclude 所包括的文件名
     * @return
     */
    public HtmlFileQuery setFileInclude(String fileInclude){
        this.fileInclude = fileInclude;
        return this;
    }

    /**
     * 设置Html文件内文本过滤条件,一般用于在Title中搜索
     * @param textInclude 所包括的Html文本段
     * @return
     */
    public HtmlFileQuery setTextInclude(String textInclude){
        this.textInclude = textInclude;
        return this;
    }

    /**
     * Returns null when the root cannot be listed. It throws NullPointerException if rootName was
     * never set, because the walk takes its length.
     */
    public FileInfo[] getFiles(){
        Vector files = getFiles(rootName);
        if (files!=null){
            FileInfo[] fileInfo = new FileInfo[files.size()];
            for (int i=0;i<files.size();i++){
                fileInfo[i] = (FileInfo)files.get(i);
            }
            return fileInfo;
        }else{
            return null;
        }
    }
    
    private SortVector getFiles(String dirName){

        // This directory's path relative to the root, keeping the root's trailing separator as its
        // leading one. Root "/docs/" with dirName "/docs/a/" gives "/a/", and the root itself
        // gives "/".
        String ls_RelativeDir = dirName.substring(rootName.length() - 1);

        SortVector files = new SortVector();
        
        // listFiles() is null for a non-directory or on an I/O error; that level then yields null,
        // and a parent simply skips it.
        File[] fileList = new File(dirName).listFiles();

        if (fileList!=null){
            for (int i=0;i<fileList.length;i++){
                if (fileList[i].isDirectory()){
                    if (includeSubDir){
                        // Child paths always end in "/", which keeps the root-length cut in
                        // ls_RelativeDir aligned at every depth.
                        SortVector subFiles = getFiles(dirName + fileList[i].getName() + "/");
                        if (subFiles!=null) files.addAll(subFiles);
                    }
                }else{
                    boolean lb_Select = false;

                    if (fileFilter!=null){
                        // Every suffix is tested without breaking out; any single match selects
                        // the file.
                        for (int j=0;j<fileFilter.length;j++){
                            if (fileList[i].getName().toUpperCase().endsWith(fileFilter[j].trim().toUpperCase())){
                                lb_Select =true;
                            }
                        }
                    }else{
                        lb_Select =true;
                    }

                    if (lb_Select){
                        // An empty fileInclude counts as unset; otherwise the name must contain
                        // it, ignoring case.
                        if ( (fileInclude != null)&(!StringUtils.equals(fileInclude,"")) ){
                            if (fileList[i].getName().toUpperCase().indexOf(fileInclude.toUpperCase()) >= 0 ){
                                lb_Select = true;
                            }else{
                                lb_Select = false;
                            }
                        }
                    }

                    if (lb_Select){
                        try{
                            // RandomAccessFile.readLine turns each byte into one char, so every
                            // line goes through StringUtils.toGBKString before any tag is
                            // searched.
                            RandomAccessFile Fin = new RandomAccessFile(fileList[i],"r");

                            String ls_Line;
                            int lineNo = 0;
                            int li_Start,li_End;
                            String ls_Title = "";
                            String ls_SubDir = "";

                            boolean lb_StartTitle = false;
                            boolean lb_StartSubDir = false;

                            // The single & calls readLine before testing the count, and lineNo
                            // values 0 through 50 pass, so at most 51 lines are processed.
                            while(((ls_Line=Fin.readLine())!=null)&(lineNo<=50)){
                                ls_Line = StringUtils.toGBKString(ls_Line);
                                lineNo++;
                                li_Start = 0;
                                // After <TITLE> is found, the line is cut just past the
                                // 7-character tag, so the closing test below can end the title on
                                // the same line.
                                if (!lb_StartTitle){
                                    li_Start = ls_Line.toUpperCase().indexOf("<TITLE>");
                                    if (li_Start>=0){
                                        ls_Line = ls_Line.substring(li_Start+7);
                                        lb_StartTitle = true;
                                        li_Start = 0;
                                    }
                                }
                                // When </TITLE> is on this line, the text before it is appended
                                // and the title ends. For example, "<title>Home</title>" gives
                                // "Home".
                                if (lb_StartTitle){
                                    li_End = ls_Line.toUpperCase().indexOf("</TITLE>");
                                    if (li_End >= 0){
                                        ls_Line = ls_Line.substring(li_Start,li_End);
                                        ls_Title += ls_Line;
                                        lb_StartTitle = false;
                                    }
                                }

                                // The title runs past this line, so the whole rest is appended
                                // with no separator between lines.
                                if (lb_StartTitle){
                                    ls_Title += ls_Line;
                                }

                                // Same open, close and continue logic as the title, but with the
                                // 11-character "<!--SUBDIR>" and "</SUBDIR-->" markers, searched
                                // in the line as left by the title step. For example,
                                // "<!--SUBDIR>guide</SUBDIR-->" gives "guide".
                                if (!lb_StartSubDir){
                                    li_Start = ls_Line.toUpperCase().indexOf("<!--SUBDIR>");
                                    if (li_Start >=0){
                                        ls_Line = ls_Line.substring(("<!--SUBDIR>").length()+li_Start);

                                        lb_StartSubDir = true;
                                        li_Start = 0;
                                    }
                                }
                                if (lb_StartSubDir){
                                    li_End = ls_Line.toUpperCase().indexOf("</SUBDIR-->");
                                    if (li_End >= 0){
                                        ls_Line = ls_Line.substring(li_Start,li_End);
                                        ls_SubDir += ls_Line;
                                        lb_StartSubDir = false;
                                    }
                                }

                                if (lb_StartSubDir){
                                    ls_SubDir += ls_Line;
                                }

                            }

                            Fin.close();

                            // The title test runs only when no file-name filter is set; with both
                            // set, textInclude is ignored. A file with no title in the scanned
                            // lines then fails any non-empty textInclude.
                            if ( (textInclude != null)&((fileInclude == null)||StringUtils.equals(fileInclude,"") )){
                                if (ls_Title.toUpperCase().indexOf(textInclude.toUpperCase()) >= 0 ){
                                    lb_Select = true;
                                }else{
                                    lb_Select = false;
                                }
                            }

                            if (lb_Select){
                                String ls_FileName = fileList[i].getName();

                                String ls_Url;
                                if (urlPrefix!=null) ls_Url = urlPrefix;
                                else ls_Url = "";

                                ls_FileName = ls_FileName.replaceAll("\\\\", "/");

                                if (!ls_FileName.startsWith("/")){
                                    ls_FileName = "/"+ls_FileName;
                                }

                                ls_Url = ls_Url + ls_RelativeDir + ls_FileName;

                                ls_Url = ls_Url.replaceAll("\\\\", "/").replaceAll("(?<!:)/{2,}", "/");

                                FileInfo fileInfo = new FileInfo().setFileName(ls_FileName).setFileText(ls_Title).setFileUrl(ls_Url).setSubDir(ls_SubDir);

                                files.add(fileInfo);

                            }
                        }catch(Exception e){
                            // Any error reading one file only drops that file; it is logged at
                            // WARNING and the walk goes on.
                            SojaLog.log(SojaLevel.WARNING, e);
                        }
                    }
                }
            }

            // Subdirectory results are merged in before this sort, so the root level's sort orders
            // the whole result, using SortVector's ordering.
            files.sort();
            return files;

        }else{ //end if fileList!=null
            return null;
        }
    }
}
