package puzzle.puzzleclassic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view group of one grid cell (R.layout.item): the piece's picture with its number over it.
 */
public class MyView extends FrameLayout {
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
