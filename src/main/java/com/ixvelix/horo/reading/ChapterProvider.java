/*
 * A shared, mutable tab index that starts at TODAY (1). MainActivity writes it and UpliftChapter
 * reads it.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.core.Tab;

public class ChapterProvider {
    public static int position_active_tab = Tab.Name.TODAY.ordinal();
}
