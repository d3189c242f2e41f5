/*
 * Checks that CustomTextView, CustomButton and CustomEditText keep the default typeface when no
 * fontName attribute is given and switch to another typeface when fontName names a font file. Each
 * constructor is taken as a (Context, AttributeSet) function so the same two checks run on all
 * three views, compared against a plain TextView built from the same context.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.List;
import java.util.function.BiFunction;
import net.mivorio.dev58853.app253634.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewsTest {

    @Test
    public void fontNameAttributeLoadsThatAssetFontElseTheDefaultStays() {
        Context context = RuntimeEnvironment.getApplication();
        TextView reference = new TextView(context);
        for (BiFunction<Context, AttributeSet, TextView> make : List.<BiFunction<Context, AttributeSet, TextView>>of(
                CustomTextView::new, CustomButton::new, CustomEditText::new)) {
            TextView plain = make.apply(context, Robolectric.buildAttributeSet().build());
            assertEquals(reference.getTypeface(), plain.getTypeface());

            AttributeSet named = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.fontName, "DejaVuSans-Bold.ttf").build();
            // Only inequality with the default is asserted, so any typeface loaded from the named
            // file passes.
            assertNotEquals(reference.getTypeface(), make.apply(context, named).getTypeface());
        }
    }
}
