/*
 * Draws a place's info bubble: a white rounded rectangle with a small downward pointer, the
 * place's name and city, and an arrow drawable on the left. The constructor builds two TextViews
 * and loads the drawable once. onMeasure fixes the view's size from the screen width. onDraw
 * derives every dimension from the clip width and then measures, lays out and draws the TextViews
 * straight onto the canvas, because a plain View cannot hold children. onMeasure and onDraw share
 * the 0.73 width factor and the 33:120 proportion, so the bubble fits the measured box.
 */
package com.ixtelix.daleel.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.Realm.Place;

public class MapInfo extends View {
    float[] radii;
    Path path;
    RectF infoViewRect;
    Paint paint;
    Rect frame;
    TextView name, city;
    Rect arrowRect;
    Drawable arrow;

    public MapInfo(Context c, Place place) {
        super(c);
        frame = new Rect();
        radii = new float[8];
        path = new Path();
        infoViewRect = new RectF(0, 0, 0, 0);
        arrowRect = new Rect(0, 0, 0, 0);
        paint = new Paint();
        name = new TextView(c);
        city = new TextView(c);
        Extensions.SetFonts(name, c, "bold");
        Extensions.SetFonts(city, c, "reg");
        name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        city.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        name.setTextColor(Color.parseColor("#5d4144"));
        city.setTextColor(Color.parseColor("#ee9d5e"));
        name.setText(place.getNameType());
        city.setText(place.getCity());
        arrow = c.getResources().getDrawable(R.drawable.arrow);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(frame);
        // widthRatio
        float w = frame.width() * .73f;
        float h = (w * 33) / 120;
        float r = h / 5;
        float centerAnchor = w / 2;
        float arrowWidth = w / 15;
        centerAnchor -= arrowWidth / 2;
        // All eight radii (an x and y pair per corner) equal h/5, so every corner rounds the same.
        // Example: clip width 400 gives w=292, h≈80.3 and r≈16.1.
        radii[0] = radii[1] = radii[2] = radii[3] = radii[4] = radii[5] = radii[6] = radii[7] = r;
        infoViewRect.left = frame.width() / 2 - w / 2;
        infoViewRect.top = frame.height() / 2 - h / 2;
        infoViewRect.right = infoViewRect.left + w;
        infoViewRect.bottom = infoViewRect.top + h;
        path.addRoundRect(infoViewRect, radii, Path.Direction.CW);
        // The pointer is a triangle hanging below the bottom edge, w/15 wide and w/30 deep.
        // centerAnchor was shifted left by half its width so the tip lands at w/2. With w=292 the
        // base spans 136.3 to 155.7 and the tip is at 146.
        path.moveTo(infoViewRect.left + centerAnchor, infoViewRect.top + h);
        path.lineTo(infoViewRect.left + centerAnchor, infoViewRect.top + h);
        path.lineTo(infoViewRect.left + centerAnchor + arrowWidth, infoViewRect.top + h);
        path.lineTo(infoViewRect.left + centerAnchor + (arrowWidth / 2), infoViewRect.top + h + (w / 30));
        path.close();
        paint.setPathEffect(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        // Saving here lets restore undo the text translations before the arrow is positioned from
        // the bubble's own origin.
        canvas.save();
        float padding = w / 25;
        float padded = h / 8;
        float height = h - padded * 2;
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.39f);
        // The text box takes 80% of the inner width and is shifted right by the other 20% (268.6
        // minus 214.9, about 53px). This leaves the left side free for the arrow.
        double inner = w - padding * 2;
        double scaled = 0.8 * inner;
        int textWidth = (int) scaled;
        name.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (height * 0.62), MeasureSpec.EXACTLY));
        name.layout(0, 0, textWidth, (int) (height * 0.62));
        canvas.translate((int) (inner - scaled) + infoViewRect.left, padded + infoViewRect.top);
        name.draw(canvas);
        city.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * .29f);
        city.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (height * 0.43), MeasureSpec.EXACTLY));
        city.layout(0, 0, textWidth, (int) (height * .43));
        // Moves down by the name box's height, so the city box starts directly beneath it.
        canvas.translate(0, (height * 0.62f));
        city.draw(canvas);
        // arrow drawable keeps a 39:69 width to height ratio
        double arrHeight = inner * 0.06;
        arrowRect.left = 0;
        arrowRect.top = 0;
        // The arrow's width follows from its height at 39:69. For example, a height of 16.1 gives
        // a width of 9.
        arrowRect.right = (int) (39.0 * arrHeight / 69.0);
        arrowRect.bottom = (int) arrHeight;
        arrow.setBounds(arrowRect);
        canvas.restore();
        // The arrow sits 1.5 paddings in from the left edge and is centred on the rectangle's
        // height, leaving out the pointer.
        canvas.translate((int) (padding + padding * 0.5 + infoViewRect.left), (int) (h / 2 - arrHeight / 2.0 + infoViewRect.top));
        arrow.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (Dimensions.getScreenWidthPx() * Dimensions.getFloat(getContext(), R.dimen.mapInfoWidth));
        double w = width * 0.73;
        double h = (w * 33.0 / 120.0);
        // The height adds the pointer's depth, then a 35% margin. Example: width 400 gives (80.3 +
        // 9.7) × 1.35 ≈ 121.
        double arrow = (w / 30.0);
        h += arrow;
        double percentage = 1.35;
        h = h * percentage;
        int height = (int) h;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
