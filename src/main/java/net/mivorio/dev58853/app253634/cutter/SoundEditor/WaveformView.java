/*
 * Renders the heights a CheapSoundFile computes for each zoom level and converts between seconds,
 * frames and pixels at the current level. Selection, offset and playback position are kept in
 * those pixels. Callers set them through setParameters and setPlayback and read them back, and
 * zoomIn or zoomOut rescale them by two. setSoundFile must come first, since the conversions,
 * maxPos and the zoom checks read mSoundFile, and onDraw draws nothing until then. Touches pass
 * through the gesture detector before reaching the listener as raw x positions.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.mivorio.dev58853.app253634.R;

/**
 * Draws a CheapSoundFile's heights at one of its zoom levels (level 0 the most detailed), one
 * pixel column per value starting at the scroll offset: the selection between the two markers in
 * its own colour, a line at the playback position. Positions are pixels at the current zoom level.
 * Touches and flings go to the listener.
 */
public class WaveformView extends View {
    public interface WaveformListener {
        void waveformTouchStart(float x);
        void waveformTouchMove(float x);
        void waveformTouchEnd();
        void waveformFling(float x);
    }

    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private final Paint mGridPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private WaveformListener mListener;
    private CheapSoundFile mSoundFile;
    private int mZoomLevel;
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mPlaybackPos = -1;
    private boolean mInitialized;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.editor_waveform_selected));
        mUnselectedPaint.setColor(ContextCompat.getColor(context, R.color.editor_waveform_unselected));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.editor_selection_border));
        mBorderPaint.setStrokeWidth(2f);
        mPlaybackPaint.setColor(ContextCompat.getColor(context, R.color.editor_playback_indicator));
        mPlaybackPaint.setStrokeWidth(2f);
        mGridPaint.setColor(ContextCompat.getColor(context, R.color.editor_grid_line));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null) mListener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    /**
     * Takes the file (computing its zoom levels if not done yet) and starts at the most detailed
     * level that shows the whole file in the view's width, else the least detailed one.
     */
    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        if (!soundFile.hasZoomLevels()) soundFile.computeDoublesForAllZoomLevels();
        // Before the first measure the width is 0, so no level matches and the least detailed one
        // stays; with level lengths 950, 475, 237 and a width of 600, level 1 is chosen.
        int width = getMeasuredWidth();
        mZoomLevel = soundFile.getNumZoomLevels() - 1;
        for (int i = 0; i < soundFile.getNumZoomLevels(); i++) {
            if (width > 0 && soundFile.getLenByZoomLevel(i) <= width) {
                mZoomLevel = i;
                break;
            }
        }
        mInitialized = true;
        invalidate();
    }

    public boolean isInitialized() { return mInitialized; }
    public int getZoomLevel() { return mZoomLevel; }
    public boolean canZoomIn() { return mInitialized && mZoomLevel > 0; }
    public boolean canZoomOut() { return mInitialized && mZoomLevel < mSoundFile.getNumZoomLevels() - 1; }

    /** Doubles the scale, keeping the middle of the view in place. */
    public void zoomIn() {
        if (!canZoomIn()) return;
        mZoomLevel--;
        // Adjacent levels differ by a factor of two, so doubling keeps the markers on the same
        // audio.
        mSelectionStart *= 2;
        mSelectionEnd *= 2;
        // With offset 100 and width 400 the middle sits at 300 and becomes 600 at the finer level,
        // so the new offset is 400.
        int center = (mOffset + getMeasuredWidth() / 2) * 2;
        mOffset = Math.max(0, center - getMeasuredWidth() / 2);
        invalidate();
    }

    /** Halves the scale, keeping the middle of the view in place. */
    public void zoomOut() {
        if (!canZoomOut()) return;
        mZoomLevel++;
        // Integer halving drops odd pixels, so zooming out and back in can move a marker by one
        // pixel.
        mSelectionStart /= 2;
        mSelectionEnd /= 2;
        // With offset 100 and width 400 the middle 300 becomes 150; 150 - 200 is negative, so the
        // offset clamps to 0 and the middle shifts.
        int center = (mOffset + getMeasuredWidth() / 2) / 2;
        mOffset = Math.max(0, center - getMeasuredWidth() / 2);
        invalidate();
    }

    public int maxPos() { return mSoundFile.getLenByZoomLevel(mZoomLevel); }

    private double framesPerSecond() {
        // At 8000 Hz and 576 samples a frame this is about 13.89 frames a second.
        return (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
    }

    private double zoom() { return mSoundFile.getZoomFactorByZoomLevel(mZoomLevel); }

    public int secondsToFrames(double seconds) { return (int) (seconds * framesPerSecond() + 0.5); }
    /**
     * Pixels are frames times the level's zoom factor: at factor 1 and 13.89 frames a second, 10 s
     * gives 138.9, rounded to 139.
     */
    public int secondsToPixels(double seconds) { return (int) (zoom() * seconds * framesPerSecond() + 0.5); }
    public double pixelsToSeconds(int pixels) { return pixels / (zoom() * framesPerSecond()); }
    public int millisecsToPixels(int msecs) { return (int) (msecs * zoom() * framesPerSecond() / 1000.0 + 0.5); }
    public int pixelsToMillisecs(int pixels) { return (int) (pixels * 1000.0 / (zoom() * framesPerSecond()) + 0.5); }

    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
        invalidate();
    }

    public int getStart() { return mSelectionStart; }
    public int getEnd() { return mSelectionEnd; }
    public int getOffset() { return mOffset; }

    /** The playback position in pixels, or -1 for none. */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
        invalidate();
    }

    public int getPlayback() { return mPlaybackPos; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only onFling is overridden, so the detector reports an event as handled only for the up
        // that ends a fling, which then reaches the listener as waveformFling instead of
        // waveformTouchEnd.
        if (mGestureDetector.onTouchEvent(event)) return true;
        if (mListener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: mListener.waveformTouchStart(event.getX()); break;
            case MotionEvent.ACTION_MOVE: mListener.waveformTouchMove(event.getX()); break;
            case MotionEvent.ACTION_UP: mListener.waveformTouchEnd(); break;
            default:
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInitialized) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        double[] values = mSoundFile.getValuesByZoomLevel(mZoomLevel);
        // Starting at -1, which no column's second equals, gives the first column a grid line;
        // after that a line marks each change of whole second.
        int seconds = -1;
        for (int i = 0; i < width && mOffset + i < values.length; i++) {
            int pos = mOffset + i;
            int s = (int) pixelsToSeconds(pos);
            if (s != seconds) {
                seconds = s;
                canvas.drawLine(i + 0.5f, 0, i + 0.5f, height, mGridPaint);
            }
            // The selection is half-open: the start column is selected, the end column is not.
            Paint paint = pos >= mSelectionStart && pos < mSelectionEnd ? mSelectedPaint : mUnselectedPaint;
            // The bar is mirrored around the middle row: with height 200 and a value of 1.0,
            // center is 100, h is 99 and the line runs from row 1 to row 200.
            float h = (float) (values[pos] * (center - 1));
            canvas.drawLine(i + 0.5f, center - h, i + 0.5f, center + 1 + h, paint);
            // Drawn after the bar so the playback line sits on top of it.
            if (pos == mPlaybackPos) canvas.drawLine(i + 0.5f, 0, i + 0.5f, height, mPlaybackPaint);
        }
        canvas.drawLine(mSelectionStart - mOffset + 0.5f, 0, mSelectionStart - mOffset + 0.5f, height, mBorderPaint);
        canvas.drawLine(mSelectionEnd - mOffset + 0.5f, 0, mSelectionEnd - mOffset + 0.5f, height, mBorderPaint);
    }
}
