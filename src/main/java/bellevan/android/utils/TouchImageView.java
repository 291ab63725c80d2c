package bellevan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Zone map of the table screen: shows the zone picture as a bitmap that can be painted on, and
 * turns a tap inside a table's area into that table's number. The map file holds
 * {@code <map code name>} with one {@code <area coords="x0,y0,x1,y1" mesa="N"/>} per table, in
 * the picture's pixels.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageClickedHandler {
		void onTouchImageClicked(String txtMesa);
	}

	private final List<OnTouchImageClickedHandler> handlers = new ArrayList<>();
	private final List<Rect> areas = new ArrayList<>();
	private final List<String> mesas = new ArrayList<>();
	private Bitmap bitmap;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnTouchImageClickedHandler(OnTouchImageClickedHandler handler) {
		handlers.add(handler);
	}

	public void load(String imagePath, String mapPath) {
		Bitmap decoded = BitmapFactory.decodeFile(imagePath);
		if (decoded == null)
			return;
		bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
		setImageBitmap(bitmap);

		areas.clear();
		mesas.clear();
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(mapPath), StandardCharsets.UTF_8)) {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("area")) {
					String[] c = parser.getAttributeValue(null, "coords").split(",");
					areas.add(new Rect(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()),
							Integer.parseInt(c[2].trim()), Integer.parseInt(c[3].trim())));
					mesas.add(parser.getAttributeValue(null, "mesa"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Canvas getCanvas() {
		return new Canvas(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// De coordenadas de la vista a las del bitmap
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
			inverse.mapPoints(point);
			for (int i = 0; i < areas.size(); i++) {
				if (areas.get(i).contains((int) point[0], (int) point[1])) {
					for (OnTouchImageClickedHandler handler : handlers)
						handler.onTouchImageClicked(mesas.get(i));
					break;
				}
			}
		}
		return true;
	}
}
