/*
 * create picks a subclass by extension, and ReadFile loads the whole file into mData and has the
 * subclass's parse call addFrame for each frame it finds. ReadFile rejects a parse that left no
 * frames, rate or frame length. computeDoublesForAllZoomLevels then turns the gains into per-zoom
 * height arrays for the getters. WriteFile copies a frame range out through writeHeader and
 * writeFrame, which subclasses may override. The listener hears progress every 64 frames, and
 * answering false ends parsing early with the frames found so far.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import net.mivorio.dev58853.app253634.Activity.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * A sound file read frame by frame without decoding: each reader (one subclass per format) finds
 * the frames, their byte ranges and a cheap loudness estimate per frame ("gain"). From the gains it
 * computes the waveform heights at every zoom level, and it writes a range of frames to a new
 * file.
 *
 * The waveform cache written by SaveCache is File(App.UILapplication.getCache(), path.hashCode()):
 * one byte per frame, the frame's height (zoom level 1) scaled to 0..127.
 */
public abstract class CheapSoundFile {
    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    public static final int NUM_ZOOM_LEVELS = 5;

    protected ProgressListener mProgressListener = null;
    protected File mInputFile = null;
    protected byte[] mData = new byte[0];
    /**
     * Count of filled entries; the frame arrays are longer, and only their first mNumFrames slots
     * hold frames.
     */
    protected int mNumFrames = 0;
    /**
     * Offsets and lengths index mData; gains are in the subclass's own unit and are only compared
     * with each other.
     */
    protected int[] mFrameOffsets = new int[64];
    protected int[] mFrameLens = new int[64];
    protected int[] mFrameGains = new int[64];
    protected int mSampleRate = 0;
    protected int mChannels = 1;
    protected int mSamplesPerFrame = 0;
    /** Bytes written before the frames of a cut (e.g. the AMR magic). */
    protected byte[] mHeader = new byte[0];

    private int[] mLenByZoomLevel;
    /**
     * Null until computeDoublesForAllZoomLevels runs; hasZoomLevels tests this field.
     */
    private double[][] mValuesByZoomLevel;
    private double[] mZoomFactorByZoomLevel;

    /**
     * Picks the reader by the file's extension (mp3, wav, aac, m4a, amr, any case) and reads the
     * file; null for any other extension. A missing file throws FileNotFoundException, a file whose
     * frames can't be found throws IOException.
     */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        // A name without a dot gets an empty extension, which falls to default and returns null.
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        CheapSoundFile soundFile;
        switch (ext) {
            case "mp3": soundFile = new CheapMP3(); break;
            case "wav": soundFile = new CheapWAV(); break;
            case "aac": soundFile = new CheapAAC(); break;
            case "m4a": soundFile = new CheapM4A(); break;
            case "amr": soundFile = new CheapAMR(); break;
            default: return null;
        }
        soundFile.mProgressListener = progressListener;
        soundFile.ReadFile(f);
        return soundFile;
    }

    public void ReadFile(File inputFile) throws IOException {
        mInputFile = inputFile;
        // The whole file is held in memory, and its length is cast to int.
        byte[] data = new byte[(int) inputFile.length()];
        try (FileInputStream in = new FileInputStream(inputFile)) {
            int pos = 0;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends.
            while (pos < data.length) {
                int n = in.read(data, pos, data.length - pos);
                if (n < 0) break;
                pos += n;
            }
        }
        mData = data;
        parse(data);
        // Also ends a read whose listener stopped it before the first frame.
        if (mNumFrames == 0 || mSampleRate <= 0 || mSamplesPerFrame <= 0) {
            throw new IOException("No audio frames in " + inputFile.getName());
        }
    }

    /** Finds the frames of the whole file, calling addFrame for each. */
    protected abstract void parse(byte[] d) throws IOException;

    protected void addFrame(int offset, int len, int gain) {
        // Doubling from 64 keeps appends cheap; the three arrays grow together, so one index
        // always names one frame.
        if (mNumFrames == mFrameOffsets.length) {
            int size = mNumFrames * 2;
            mFrameOffsets = Arrays.copyOf(mFrameOffsets, size);
            mFrameLens = Arrays.copyOf(mFrameLens, size);
            mFrameGains = Arrays.copyOf(mFrameGains, size);
        }
        mFrameOffsets[mNumFrames] = offset;
        mFrameLens[mNumFrames] = len;
        mFrameGains[mNumFrames] = gain;
        mNumFrames++;
    }

    /** Reports progress every 64 frames; false means the listener asked to stop. */
    protected boolean progress(int pos, int total) {
        // mNumFrames & 63 is 0 after frames 64, 128, and so on; e.g. frame 128 at byte 500000 of
        // 1000000 reports 0.5. With no listener, parsing never stops early.
        return mProgressListener == null || (mNumFrames & 63) != 0
                || mProgressListener.reportProgress((double) pos / total);
    }

    protected static int bits(byte[] d, int bitPos, int n) {
        int v = 0;
        for (int i = 0; i < n; i++, bitPos++) {
            // Reads n bits MSB first from bitPos: bits(d, 5, 4) with d[0] = 0b00000110 and d[1] =
            // 0b10000000 gives 1101 = 13.
            v = (v << 1) | ((d[bitPos >> 3] >> (7 - (bitPos & 7))) & 1);
        }
        return v;
    }

    /** Size of an ID3v2 tag at offset 0, else 0. */
    protected static int id3Size(byte[] d) {
        if (d.length < 10 || d[0] != 'I' || d[1] != 'D' || d[2] != '3') return 0;
        // The size is four 7-bit bytes; 10 header bytes are added, and 10 more when the footer
        // flag (bit 4 of byte 5) is set.
        int size = ((d[6] & 0x7F) << 21) | ((d[7] & 0x7F) << 14) | ((d[8] & 0x7F) << 7) | (d[9] & 0x7F);
        return size + 10 + ((d[5] & 0x10) != 0 ? 10 : 0);
    }

    public int getNumFrames() { return mNumFrames; }
    /**
     * A copy trimmed to mNumFrames, so callers can't change the parsed gains.
     */
    public int[] getFrameGains() { return Arrays.copyOf(mFrameGains, mNumFrames); }
    public int getSampleRate() { return mSampleRate; }
    public int getSamplesPerFrame() { return mSamplesPerFrame; }
    /** The extension of the files WriteFile makes. */
    public String getOutputExtension() {
        String name = mInputFile.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** Writes frames startFrame .. startFrame + numFrames - 1 to outputFile. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // The range is clipped at the last frame: 100 frames, start 90, count 20 writes frames
        // 90..99; a count of 0 or less writes only the header.
        int end = Math.min(mNumFrames, startFrame + numFrames);
        try (OutputStream out = new FileOutputStream(outputFile)) {
            writeHeader(out, startFrame, end);
            for (int i = startFrame; i < end; i++) {
                writeFrame(out, i);
            }
        }
    }

    protected void writeHeader(OutputStream out, int startFrame, int endFrame) throws IOException {
        out.write(mHeader);
    }

    protected void writeFrame(OutputStream out, int frame) throws IOException {
        out.write(mData, mFrameOffsets[frame], mFrameLens[frame]);
    }

    /**
     * Heights 0..1 per frame from the gains (smoothed over 3 frames, scaled between the 5% and 99%
     * points of their histogram, squared), then the zoom levels: level 0 has 2 values per frame,
     * level 1 one, each further level half of the one before.
     */
    public void computeDoublesForAllZoomLevels() {
        int n = mNumFrames;
        double[] smoothed = new double[n];
        for (int i = 0; i < n; i++) {
            // Each gain is averaged with its neighbours; the first and last frames average only
            // two.
            int a = Math.max(0, i - 1), b = Math.min(n - 1, i + 1);
            double sum = 0;
            for (int j = a; j <= b; j++) sum += mFrameGains[j];
            smoothed[i] = sum / (b - a + 1);
        }
        double max = 0;
        for (double v : smoothed) max = Math.max(max, v);
        // Gains above 255 are scaled so the largest lands on 255 and fits the 256-bin histogram.
        double scale = max > 255.0 ? 255.0 / max : 1.0;
        int[] hist = new int[256];
        for (double v : smoothed) hist[Math.min(255, Math.max(0, (int) (v * scale)))]++;
        int minGain = 0, sum = 0;
        while (minGain < 255 && sum + hist[minGain] <= n / 20) sum += hist[minGain++];
        int maxGain = 255;
        sum = 0;
        while (maxGain > 0 && sum + hist[maxGain] <= n / 100) sum += hist[maxGain--];
        // When the cut-offs cross, the floor resets to 0, and range is at least 1, so the division
        // below always has a nonzero divisor.
        if (maxGain <= minGain) minGain = 0;
        double range = Math.max(1, maxGain - minGain);
        double[] heights = new double[n];
        for (int i = 0; i < n; i++) {
            double h = Math.min(1.0, Math.max(0.0, (smoothed[i] * scale - minGain) / range));
            // Squaring raises contrast: a height of 0.5 is stored as 0.25.
            heights[i] = h * h;
        }
        mLenByZoomLevel = new int[NUM_ZOOM_LEVELS];
        mValuesByZoomLevel = new double[NUM_ZOOM_LEVELS][];
        mZoomFactorByZoomLevel = new double[NUM_ZOOM_LEVELS];
        double[] zoomed = new double[n * 2];
        for (int i = 0; i < n; i++) {
            // Each frame is preceded by the average of itself and the frame before; frame 0
            // repeats its own height.
            zoomed[2 * i] = i > 0 ? (heights[i - 1] + heights[i]) / 2 : heights[i];
            zoomed[2 * i + 1] = heights[i];
        }
        mValuesByZoomLevel[0] = zoomed;
        mZoomFactorByZoomLevel[0] = 2.0;
        mValuesByZoomLevel[1] = heights;
        mZoomFactorByZoomLevel[1] = 1.0;
        for (int level = 2; level < NUM_ZOOM_LEVELS; level++) {
            double[] prev = mValuesByZoomLevel[level - 1];
            double[] values = new double[Math.max(1, prev.length / 2)];
            for (int i = 0; i < values.length; i++) {
                // Each value averages one pair from the level below; an odd last value is dropped,
                // and a one-value level repeats prev[0]. 1000 frames give lengths 2000, 1000, 500,
                // 250, 125.
                values[i] = 2 * i + 1 < prev.length ? (prev[2 * i] + prev[2 * i + 1]) / 2 : prev[0];
            }
            mValuesByZoomLevel[level] = values;
            // Values per frame: 2, 1, 0.5, 0.25, 0.125.
            mZoomFactorByZoomLevel[level] = mZoomFactorByZoomLevel[level - 1] / 2;
        }
        for (int level = 0; level < NUM_ZOOM_LEVELS; level++) {
            mLenByZoomLevel[level] = mValuesByZoomLevel[level].length;
        }
    }

    public boolean hasZoomLevels() { return mValuesByZoomLevel != null; }
    public int getNumZoomLevels() { return NUM_ZOOM_LEVELS; }
    public int getLenByZoomLevel(int level) { return mLenByZoomLevel[level]; }
    public double[] getValuesByZoomLevel(int level) { return mValuesByZoomLevel[level]; }
    public double getZoomFactorByZoomLevel(int level) { return mZoomFactorByZoomLevel[level]; }

    /** Writes the waveform cache of the file at path (see the class comment). */
    public void SaveCache(String path) throws IOException {
        // Heights are computed on demand, so no earlier computeDoublesForAllZoomLevels call is
        // needed.
        if (mValuesByZoomLevel == null) computeDoublesForAllZoomLevels();
        double[] heights = mValuesByZoomLevel[1];
        byte[] out = new byte[heights.length];
        // A height of 0.5 is stored as 64, since Math.round(63.5) is 64.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Math.round(heights[i] * 127);
        // Paths with equal hashCode map to the same cache file.
        File cache = new File(App.UILapplication.getCache(), String.valueOf(path.hashCode()));
        try (FileOutputStream fos = new FileOutputStream(cache)) {
            fos.write(out);
        }
    }
}
