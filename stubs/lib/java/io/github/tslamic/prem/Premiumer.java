// Stand-in for Premiumer (io.github.tslamic.prem.Premiumer): the calls the cutter makes; no implementation unlocks anything.
package io.github.tslamic.prem;

import android.app.Activity;
import android.content.Intent;

public interface Premiumer {
    void bind();

    void unbind();

    void purchase(Activity activity);

    /** True when the result belonged to a purchase flow and was handled. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
