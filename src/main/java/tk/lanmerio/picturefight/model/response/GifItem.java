/*
 * One GIF entry read from the API and kept locally. fastjson fills each field from the JSON key
 * named in @JSONField, and xUtils keeps the same fields in the gif table under the @Column names,
 * keyed by sid. Being Serializable, an instance can be passed whole in an Intent or Bundle.
 */
package tk.lanmerio.picturefight.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="gif")
public class GifItem implements Serializable {

    /**
     * Primary key of the gif table, filled from gif_sid.
     */
    @Column(name="sid", isId = true)
    @JSONField(name = "gif_sid")
    private String sId;
    @Column(name = "width")
    @JSONField(name = "gif_width")
    private int width;
    @Column(name = "height")
    @JSONField(name = "gif_height")
    private int height;
    @Column(name = "count")
    @JSONField(name = "gif_framecount")
    private int frameCount;
    /**
     * Still cover image; GifItemAdapter shows it instead of the animation when the data-saving
     * preference is on.
     */
    @Column(name = "cover")
    @JSONField(name = "gif_cover_url")
    private String coverUrl;
    @Column(name = "tag")
    @JSONField(name = "tag_desc")
    private String tagDesc;
    /**
     * The variant the JSON labels gif_under_1M; this is the URL GifItemAdapter plays.
     */
    @Column(name = "gif")
    @JSONField(name = "gif_under_1M")
    private String gifUrl;
    /**
     * Larger variant from gif_under_2M, with gifOrigUrl below holding gif_original.
     */
    @Column(name = "gif_big")
    @JSONField(name = "gif_under_2M")
    private String gifBigUrl;
    @Column(name = "size")
    @JSONField(name = "gif_size")
    private int size;
    @Column(name = "gif_org")
    @JSONField(name = "gif_original")
    private String gifOrigUrl;

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getGifBigUrl() {
        return gifBigUrl;
    }

    public void setGifBigUrl(String gifBigUrl) {
        this.gifBigUrl = gifBigUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getGifOrigUrl() {
        return gifOrigUrl;
    }

    public void setGifOrigUrl(String gifOrigUrl) {
        this.gifOrigUrl = gifOrigUrl;
    }
}
