// Stand-in for UMP consent (com.google.android.ump.ConsentForm): only its dismissal listener is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when consent was gathered (or no form was needed). */
        void onConsentFormDismissed(FormError formError);
    }
}
