// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): holds the request's content URL.
package com.google.android.gms.ads;

public class AdRequest {
    private final String contentUrl;

    private AdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
