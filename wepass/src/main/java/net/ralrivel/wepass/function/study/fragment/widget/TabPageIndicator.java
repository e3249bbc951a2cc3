package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ViewPager tab indicator of the "my lessons" and "my tests" pages; the same tabs as TabPageIndicator2.
 */
public class TabPageIndicator extends TabPageIndicator2 {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
