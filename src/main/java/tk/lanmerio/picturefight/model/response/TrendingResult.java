package tk.lanmerio.picturefight.model.response;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

import tk.lanmerio.picturefight.http.JsonResponseParser;

/**
 * The result code compared with ENV's HTTP codes, and the trending items in one list.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TrendingResult {

    private int result;
    private List<GifItem> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<GifItem> getList() {
        return list;
    }

    public void setList(List<GifItem> list) {
        this.list = list;
    }
}
