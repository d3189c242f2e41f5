// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the ad an event is about.
package com.facebook.ads;

/**
 * This declares no methods here, unlike Audience Network's Ad, which declares destroy and
 * getPlacementId.
 */
public interface Ad {
}
