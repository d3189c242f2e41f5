/*
 * Immutable: every field is set once by the constructor and only read back through getters, with
 * no validation or null checks.
 */
package net.mivorio.dev58853.app253634.item;

/**
 * One ringtone of the backend's lists. Counts are kept as the text the server sends.
 */
public class ItemRingtone {

    private String id, radio_id, title, category_name, url_fm, total_views, total_download;

    /**
     * All seven parameters are Strings, so passing them in the wrong order still compiles; callers
     * must keep this exact order.
     */
    public ItemRingtone(String id, String radio_id, String title, String category_name, String url_fm,
                        String total_views, String total_download) {
        this.id = id;
        this.radio_id = radio_id;
        this.title = title;
        this.category_name = category_name;
        this.url_fm = url_fm;
        this.total_views = total_views;
        this.total_download = total_download;
    }

    public String getId() {
        return id;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl_fm() {
        return url_fm;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getTotal_download() {
        return total_download;
    }
}
