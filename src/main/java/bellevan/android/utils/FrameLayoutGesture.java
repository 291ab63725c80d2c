package bellevan.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutGesture extends FrameLayout {
	public FrameLayoutGesture(Context context) {
		super(context);
	}
	public FrameLayoutGesture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FrameLayoutGesture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev){
		// The touch is kept, so its later events come here too, when a child takes it.
		boolean handled = false;
		for(int i =0; i<this.getChildCount();i++){
			handled |= this.getChildAt(i).dispatchTouchEvent(ev);
		}
		return handled;
  } 

}
