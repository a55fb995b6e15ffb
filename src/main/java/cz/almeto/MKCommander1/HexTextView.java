package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import cz.almeto.SharedLibrary.AppLogger;

final class HexTextView extends View {
    final HexViewActivity activity;
    Paint paint = new Paint();
    Random r;
    Rect drawingRect;
    Point sp;


    public HexTextView(HexViewActivity c, Context ctx) {
        super(ctx);

        activity = c;

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(activity.lineWidth);

        paint.setLinearText(true);

        r = new Random();

        drawingRect = new Rect();

        sp = new Point();

        // set view params
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        activity.scrollView.getDrawingRect(drawingRect);

        int textHeight = (int)paint.getTextSize();
        int lineCount = drawingRect.height() / textHeight;
        lineCount -=1; // at least the bottom line is partial

        int columnCount = activity.lineWidth; // bytes a line

        long line = activity.scrollView.getScrollY() / textHeight;

        // reload the buffer only when the first visible line changed
        if (line!=activity.selectionStart) {
            try {
                activity.randomAccessFile.seek(line * columnCount);
                int read = activity.randomAccessFile.read(activity.buffer, 0, lineCount*columnCount);
                AppLogger.info("MKK", "Position: "+ line  + ", read: " + read);

                activity.displayName = new String(activity.buffer, "UTF8");
                activity.selectionStart = line;
                activity.selectionEnd = Math.max(read, 0); // -1 at the end of the file
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        paint.setColor(Color.BLACK);
        canvas.drawPaint(paint);
        // a file that could not be opened leaves the view empty
        if (activity.displayName == null) return;

        paint.setColor(Color.WHITE);
        for (int i=0; i<lineCount; i++) {
            boolean end=false;
            long count = (activity.selectionEnd) - i*columnCount;
            if (count>=columnCount) {count = columnCount;} else {end = true; }

            // the view scrolls inside the scroll view: the first visible line is drawn at its own place
            canvas.drawText(hexLine(line+i, i*columnCount, (int)count), 0, (line+i+1)*textHeight, paint);

            if (end) {
                paint.setColor(Color.RED);

                float pique = (1L + count)*columnCount;

                canvas.drawLine(pique, (line+i+1)*textHeight, pique, (line+i)*textHeight, paint);

                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLogger.debug("MKK", "Width spec: "+ MeasureSpec.toString(widthMeasureSpec));
        AppLogger.debug("MKK", "Height spec: "+ MeasureSpec.toString(heightMeasureSpec));
        int wMod = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMod = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // unconstrained height: size the view to the whole file
       if (hMod!=MeasureSpec.EXACTLY && hMod!=MeasureSpec.AT_MOST) {
           activity.scrollView.getDrawingRect(drawingRect);

           int textHeight = (int)paint.getTextSize();
           int columnCount = activity.lineWidth;

           int maxLines = (int) Math.ceil((float) activity.file.length() / columnCount);

           hSize = maxLines * textHeight;
        }

        setMeasuredDimension(wSize, hSize);

    }

    /** One line of the dump: the offset, the bytes in hex and as text (a dot for a byte that is no printable ASCII). */
    final String hexLine(long line, int from, int count) {
        if (count <= 0) return "";
        StringBuilder hex = new StringBuilder(String.format("%08X ", line * activity.lineWidth));
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < activity.lineWidth; k++) {
            if (k < count) {
                int b = activity.buffer[from + k] & 0xFF;
                hex.append(String.format(" %02X", b));
                text.append(b >= 32 && b < 127 ? (char) b : '.');
            } else {
                hex.append("   ");
            }
        }
        return hex.append("  ").append(text).toString();
    }
}
