// Stand-in for the wearable UI library's WatchViewStub: inflates the rect or round layout for the
// screen's shape into itself once it is attached, then tells the listener.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorlaza.aeriswear.R;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context) {
        super(context);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    public void setRectLayout(int layoutId) {
        rectLayout = layoutId;
    }

    public void setRoundLayout(int layoutId) {
        roundLayout = layoutId;
    }

    /**
     * A listener set after the layout was inflated is called at once.
     */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inflated) {
            return;
        }
        int layoutId = getResources().getConfiguration().isScreenRound() ? roundLayout : rectLayout;
        if (layoutId == 0) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        inflated = true;
        if (listener != null) {
            listener.onLayoutInflated(this);
        }
    }
}
