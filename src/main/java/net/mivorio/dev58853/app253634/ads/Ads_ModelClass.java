/*
 * Plain holder of the ad settings: per-network on/off switches, a splash switch, and the ad unit
 * ids. Setters store whatever they are given, null included, so the empty-string defaults hold
 * only until a caller passes something else.
 */
package net.mivorio.dev58853.app253634.ads;

/**
 * The ad settings of the ads config, as Ad_Utils reads them back from Prefs. Every flag is false
 * and every id empty until a readable value sets it.
 */
public class Ads_ModelClass {

    /**
     * admob_status and fb_status are separate fields, so both networks can be switched on or off
     * independently.
     */
    private boolean admob_status;
    private boolean splash_ads;
    /**
     * Ids start empty rather than null, so a config that never set them still yields strings.
     */
    private String banner_id = "";
    private String interstitial_id = "";
    private String SPInterstitial_id = "";
    private boolean fb_status;
    private String fbinterstitial_id = "";

    public boolean isAdmob_status() {
        return admob_status;
    }

    public void setAdmob_status(boolean admob_status) {
        this.admob_status = admob_status;
    }

    public boolean isSplash_ads() {
        return splash_ads;
    }

    public void setSplash_ads(boolean splash_ads) {
        this.splash_ads = splash_ads;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public void setInterstitial_id(String interstitial_id) {
        this.interstitial_id = interstitial_id;
    }

    public String getSPInterstitial_id() {
        return SPInterstitial_id;
    }

    public void setSPInterstitial_id(String SPInterstitial_id) {
        this.SPInterstitial_id = SPInterstitial_id;
    }

    public boolean isFb_status() {
        return fb_status;
    }

    public void setFb_status(boolean fb_status) {
        this.fb_status = fb_status;
    }

    public String getFbinterstitial_id() {
        return fbinterstitial_id;
    }

    public void setFbinterstitial_id(String fbinterstitial_id) {
        this.fbinterstitial_id = fbinterstitial_id;
    }
}
