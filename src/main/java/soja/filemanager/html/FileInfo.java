/*
 * Holds one search result built by HtmlFileQuery: the file name, URL, title text and SUBDIR marker
 * text read from the page. Each setter returns this, so a result can be built in one chained
 * expression, and the getters hand the stored values back unchanged.
 */
package soja.filemanager.html;

public class FileInfo {
    private String fileName;
    private String fileDir;
    private String fileUrl;
    private String fileText;
    private String subDir;

    public FileInfo(){}

    public FileInfo setFileName(String fileName){
        this.fileName = fileName;
        return this;
    }

    public FileInfo setFileDir(String fileDir){
        this.fileDir = fileDir;
        return this;
    }

    public FileInfo setFileUrl(String fileUrl){
        this.fileUrl = fileUrl;
        return this;
    }

    public FileInfo setFileText(String fileText){
        this.fileText = fileText;
        return this;
    }

    public FileInfo setSubDir(String subDir){
        this.subDir = subDir;
        return this;
    }

    public String getFileName(){
        return fileName;
    }

    public String getFileDir(){
        return fileDir;
    }

    public String getFileUrl(){
        return fileUrl;
    }

    public String getFileText(){
        return fileText;
    }

    public String getSubDir(){
        return subDir;
    }
    
    /**
     * Prints as the stored name, which HtmlFileQuery always gives a leading "/".
     */
    public String toString() {
        return getFileName();
    }
}
