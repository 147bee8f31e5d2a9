package soja.http;

import soja.base.StringUtils;

/**
* Print the Pagination Information And Format In Type I<br>
* Print the Pagination Information And Format EG:[<b>1</b>] 2 3 ... 200<br>
* The content maybe like this:"First Page 2 3 [4&lt;b&gt;current&lt;/b&gt;] 5 6 End Page"
* @see soja.base.StringUtils
*/
public class PageNoUtils {

    private int firstPage = 1;

    private String firstPageName = "首页";

    private int lastPage = 1;

    private String lastPageName = "尾页";

    private int currentPage = 1;

    private int rowsPerPage = 10;

    private String url = "";

    private int mode = 1;

    public PageNoUtils() { 

    }


    /**
     * set value of firstPage
     */
    public void setFirstPage(int piFirstPage) {
        if (piFirstPage > 0) {
            this.firstPage = piFirstPage;
        }
    }

    /**
     * set value of LastPage
     */
    public void setLastPage(int piLastPage) {
        if (piLastPage >= this.firstPage) {
            this.lastPage = piLastPage;
        }
    }

    /**
     * set value of currentPage
     */
    public void setCurrentPage(int piCurrentPage) {
        if ((piCurrentPage >= this.firstPage) && (piCurrentPage <= this.lastPage)) {
            this.currentPage = piCurrentPage;
        }
    }

    /**
     * set the value of rowsOfPage
     */
    public void setRowsPerPage(int piRowsPerPage) {
        if (piRowsPerPage > 0) {
            this.rowsPerPage = piRowsPerPage;
        }
    }

    public void setUrl(String psUrl) {
        this.url = psUrl;
    }

    /**
     * Any mode outside 1..2 falls back to 1, so printPageNo never reaches its empty-string return
     * through this setter.
     */
    public void setMode(int piMode) {
        if (piMode <= 2 && piMode >= 1) {
            this.mode = piMode;
        } else {
            this.mode = 1;
        }
    }

    /**
     * Print Pagination Information In Format Of Type I
     */
    public String printPageNo() {
        if (this.mode == 1) {
            return printPageNo_Mode1();
        } else if (this.mode == 2) {
            return printPageNo_Mode2();
        }
        return "";
    }

    private String printPageNo_Mode1() {
        int diStartPage, diEndPage;
        String ds_Show;
        // Mode 1 shows a window of up to five pages on each side of the current page, clamped to
        // the first and last page. With first=1, last=200 and current=4 the window is 1..9.
        if ((this.currentPage - 5) < this.firstPage) {
            diStartPage = this.firstPage;
        } else {
            diStartPage = this.currentPage - 5;
        }
        if ((this.currentPage + 5) > this.lastPage) {
            diEndPage = this.lastPage;
        } else {
            diEndPage = this.currentPage + 5;
        }

        // The first page is always printed, and the last page is printed separately below. That is
        // why the loop leaves out firstPage and lastPage, so neither end appears twice.
        ds_Show = buildOnePageNo("[{page}]", this.firstPage, this.firstPageName, this.url);


        // An ellipsis goes in only when the window does not reach the first page. For first=1 and
        // current=10, diStartPage is 5, so pages 2..4 are hidden behind " ... ".
        if (this.firstPage + 1 < diStartPage) {
            ds_Show = new StringBuffer(ds_Show).append(" ... ").toString();
        }
        for (int i = Math.max(diStartPage, this.firstPage + 1); i <= Math.min(diEndPage, this.lastPage - 1); i++) {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("[{page}]", i, "", this.url)).toString();
        }

        if (this.lastPage > diEndPage + 1) {
            ds_Show = new StringBuffer(ds_Show).append(" ... ").toString();
        }

        if (this.lastPage > this.firstPage) {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("[{page}]", this.lastPage, this.lastPageName, this.url)).toString();
        }

        return ds_Show;
    }

     private String printPageNo_Mode2() {
        String ds_Show = "";
        int temppage = 1;

        //start or previous page ten
        if (this.currentPage == 1) {
            ds_Show = buildOnePageNo("<font face=webdings>9</font>", this.firstPage, this.firstPageName, "");
        } else {
            ds_Show = buildOnePageNo("<font face=webdings>9</font>", this.firstPage, this.firstPageName, this.url);
        }
        // This finds the start of the previous block of rowsPerPage pages. With rowsPerPage=10 and
        // current=25, the link goes to 11. With current=20, which is an exact multiple, it goes
        // to 1, because 20 still belongs to the block 11..20.
        if (this.currentPage > this.rowsPerPage) {
            if (this.currentPage % this.rowsPerPage > 0){
                temppage = ((this.currentPage / this.rowsPerPage) - 1) * this.rowsPerPage + 1;
            }else if(this.currentPage % this.rowsPerPage == 0){
                temppage = ((this.currentPage / this.rowsPerPage) - 2) * this.rowsPerPage + 1;
            }

            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>7</font>", temppage, "上十页", this.url)).toString();
        } else {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>7</font>", temppage, "上十页", "")).toString();
        }

        //print page-no
        if (this.currentPage > this.rowsPerPage) {
            if (this.currentPage % this.rowsPerPage > 0){
                temppage = ((this.currentPage / this.rowsPerPage) * this.rowsPerPage) + 1;
            }else if(this.currentPage % this.rowsPerPage == 0){
                temppage = ((this.currentPage / this.rowsPerPage) - 1) * this.rowsPerPage + 1;
            }
        }
        // Every block prints exactly rowsPerPage slots, and pages past lastPage are skipped. The
        // current page is printed bold without a link and without the extra trailing space.
        for (int i = 0; i < this.rowsPerPage; i++) {
            if (this.currentPage == temppage) {
                ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("{page}", temppage, "", "")).toString();
            } else if (this.lastPage >= temppage) {
                ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("{page}", temppage, "", this.url)).toString();
                ds_Show = new StringBuffer(ds_Show).append(" ").toString();
            }
            temppage++;
        }

        //next page ten or end-page
        if (temppage <= this.lastPage) {
            if (this.currentPage % this.rowsPerPage > 0){
                temppage = ((this.currentPage / this.rowsPerPage) + 1) * this.rowsPerPage + 1;
            }else if(this.currentPage % this.rowsPerPage == 0){

                //for example: rowperpage=10;currentpage=10;temppage=11;first-page=1
                temppage = this.currentPage + 1;
            }
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>8</font>", temppage, "后十页", this.url)).toString();
        } else {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>8</font>", temppage, "后十页", "")).toString();
        }
        // On the last page the end link gets an empty url, so it is shown as text only.
        if (this.currentPage < this.lastPage) {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>:</font>", this.lastPage, this.lastPageName, this.url)).toString();
        } else {
            ds_Show = new StringBuffer(ds_Show).append(buildOnePageNo("<font face=webdings>:</font>", this.lastPage, this.lastPageName, "")).toString();
        }
        return ds_Show;
    }

    /**
     * Print pagination-infomation in format by type-I
     * @param piMode show-mode
     * @param piFirstPage start-page or 1
     * @param piLastPage end-page or 1
     * @param piCurrentPage current-page or 1
     * @param psUrl the url or "" when emtry
     * @return pagination information
     */
    public String printPageNo(int piMode, int piFirstPage, int piLastPage, int piCurrentPage, String psUrl) {
        return printPageNo(piMode, piFirstPage, piLastPage, piCurrentPage, 10, psUrl);
    }

    /**
     * Just like printPageNo(int piMode, int piFirstPage, int piLastPage, int piCurrentPage, String psUrl)
     * but put a param of rowsofpage
     * @param piRowsPerPage rows of page for example is: 10
     * @see #printPageNo(int, int, int, int, String)
     * @return pagination information
     */
    public String printPageNo(int piMode, int piFirstPage, int piLastPage, int piCurrentPage, int piRowsPerPage, String psUrl) {
        setMode(piMode);
        setFirstPage(piFirstPage);
        setLastPage(piLastPage);
        setCurrentPage(piCurrentPage);
        setRowsPerPage(piRowsPerPage);
        setUrl(psUrl);
        return printPageNo();
    }

    /**
     * Build info of one-page and with a format to print<br>
     * Param Format:{page} represent current page no.<br>
     * Param Format:{firstPage} represent first page no.<br>
     * Param Format:{lastPage} represent last page no.<br>
     * Param url Format:{page} represent current page no.<br>
     * Param url Format:{firstPage} represent first page no.<br>
     * Param url Format:{lastPage} represent last page no.<br>
     */
    private String buildOnePageNo(String psPageFormat, int piPage, String psTitle, String psUrl) {
        // An empty format falls back to "{page}". Placeholders are filled in both the label and
        // the url. The current page is wrapped in <b> and is never made a link. An empty url also
        // yields plain text. Every entry ends with one space.
        String ds_PageFormat = psPageFormat;
        if (ds_PageFormat.equals("")) {
            ds_PageFormat = "{page}";
        }
        if (piPage == this.currentPage) {
            ds_PageFormat = StringUtils.replace(ds_PageFormat, "{page}", new StringBuffer("<b>").append(String.valueOf(piPage)).append("</b>").toString());
        } else {
            ds_PageFormat = StringUtils.replace(ds_PageFormat, "{page}", String.valueOf(piPage));
        }
        ds_PageFormat = StringUtils.replace(ds_PageFormat, "{firstPage}", String.valueOf(this.firstPage));
        ds_PageFormat = StringUtils.replace(ds_PageFormat, "{lastPage}", String.valueOf(this.lastPage));

        String ds_Url = psUrl;
        ds_Url = StringUtils.replace(ds_Url, "{page}", String.valueOf(piPage));
        ds_Url = StringUtils.replace(ds_Url, "{firstPage}", String.valueOf(this.firstPage));
        ds_Url = StringUtils.replace(ds_Url, "{lastPage}", String.valueOf(this.lastPage));

        String ds_OnePageNo;
        if (piPage == this.currentPage) {
            ds_OnePageNo = ds_PageFormat;
        } else if (ds_Url.equals("")) {
            ds_OnePageNo = ds_PageFormat;
        } else {
            // psTitle and ds_Url are inserted into the HTML as they are, with no escaping.
            ds_OnePageNo = new StringBuffer("<a href=\"").append(ds_Url).append("\" title=\"").append(psTitle).append("\">").append(ds_PageFormat).append("</a>").toString();
        }

        ds_OnePageNo = new StringBuffer(ds_OnePageNo).append(" ").toString();
        return ds_OnePageNo;
    }

}
