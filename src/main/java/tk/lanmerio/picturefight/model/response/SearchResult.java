/*
 * Holds a search response as JsonResponseParser reads it: a result code, plus one page under data
 * with its number, first-page and last-page flags and the list of GifItem matches. fastjson fills
 * each field through its setter by JSON name, so renaming a field's accessors changes which key it
 * reads.
 */
package tk.lanmerio.picturefight.model.response;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

import tk.lanmerio.picturefight.http.JsonResponseParser;

/**
 * The result code and one page of search matches.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SearchResult {

    private int result;
    private Page data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    /**
     * One page of matches, read from the nested data object; list stays null if the body has no
     * list key.
     */
    public static class Page {

        private int pageNumber;
        private boolean firstPage;
        private boolean lastPage;
        private List<GifItem> list;

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public List<GifItem> getList() {
            return list;
        }

        public void setList(List<GifItem> list) {
            this.list = list;
        }
    }
}
