/*
 * Reads an 8- or 16-bit PCM WAV held in a byte array and writes headers for cuts of it. parse
 * walks the RIFF chunks and takes the format from fmt. It hands the data chunk to readFrames,
 * which slices it and reports each frame through addFrame and progress. writeHeader reuses the
 * format fields and mFrameLens that parsing filled, so it is only meaningful after parse has run.
 */
package net.mivorio.dev58853.app253634.cutter.SoundEditor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * WAV with 8 or 16 bit PCM: frames of 1024 samples; gain = the RMS of the frame's samples on a
 * 0..255 scale. A cut is a new 44 byte header and the PCM bytes of its frames.
 */
public class CheapWAV extends CheapSoundFile {
    private int mBlockAlign;
    private int mBitsPerSample;

    @Override
    protected void parse(byte[] d) throws IOException {
        if (d.length < 12 || !tag(d, 0, "RIFF") || !tag(d, 8, "WAVE")) {
            throw new IOException("Not a WAV file");
        }
        // Chunks begin after the 12-byte RIFF/WAVE preamble; each one is a 4-byte tag, a 4-byte
        // little-endian size and the body.
        int pos = 12;
        while (pos + 8 <= d.length) {
            int size = le(d, pos + 4, 4);
            int body = pos + 8;
            if (tag(d, pos, "fmt ")) {
                if (le(d, body, 2) != 1) throw new IOException("Not PCM");
                mChannels = le(d, body + 2, 2);
                mSampleRate = le(d, body + 4, 4);
                mBlockAlign = le(d, body + 12, 2);
                mBitsPerSample = le(d, body + 14, 2);
                if (mBitsPerSample != 8 && mBitsPerSample != 16) throw new IOException("Not 8/16 bit");
            } else if (tag(d, pos, "data") && mBlockAlign > 0) {
                readFrames(d, body, Math.min(size, d.length - body));
                return;
            }
            // Bodies are padded to an even length: a 7-byte chunk at pos 12 puts the next tag at
            // 12 + 8 + 7 + 1 = 28.
            pos = body + size + (size & 1);
        }
    }

    private void readFrames(byte[] d, int start, int size) {
        mSamplesPerFrame = 1024;
        int frameBytes = mSamplesPerFrame * mBlockAlign;
        // Drops a trailing partial sample frame: with mBlockAlign 4 and a size of 10, end is start
        // + 8.
        int end = start + size - size % mBlockAlign;
        for (int pos = start; pos < end; pos += frameBytes) {
            int len = Math.min(frameBytes, end - pos);
            double sum = 0;
            int n = 0;
            // Stepping by mBlockAlign reads only the first channel of each sample frame; both
            // widths scale to about ±256, so a 16-bit sample of 12800 counts as 100.
            for (int i = pos; i < pos + len; i += mBlockAlign, n++) {
                double v = mBitsPerSample == 8 ? ((d[i] & 0xFF) - 128) * 2.0
                        : (short) ((d[i] & 0xFF) | (d[i + 1] << 8)) / 128.0;
                sum += v * v;
            }
            addFrame(pos, len, (int) Math.min(255, Math.sqrt(sum / Math.max(1, n))));
            if (!progress(pos, d.length)) break;
        }
    }

    @Override
    protected void writeHeader(OutputStream out, int startFrame, int endFrame) throws IOException {
        int dataSize = 0;
        for (int i = startFrame; i < endFrame; i++) dataSize += mFrameLens[i];
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size covers the 36 header bytes after it plus the data, e.g. 10 frames of
        // 16-bit stereo give dataSize 40960 and 40996 here.
        putLe(h, 4, 36 + dataSize, 4);
        put(h, 8, "WAVEfmt ");
        putLe(h, 16, 16, 4);
        putLe(h, 20, 1, 2);
        putLe(h, 22, mChannels, 2);
        putLe(h, 24, mSampleRate, 4);
        putLe(h, 28, mSampleRate * mBlockAlign, 4);
        putLe(h, 32, mBlockAlign, 2);
        putLe(h, 34, mBitsPerSample, 2);
        put(h, 36, "data");
        putLe(h, 40, dataSize, 4);
        out.write(h);
    }

    private static boolean tag(byte[] d, int pos, String tag) {
        for (int i = 0; i < 4; i++) if (d[pos + i] != tag.charAt(i)) return false;
        return true;
    }

    private static int le(byte[] d, int pos, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (d[pos + i] & 0xFF);
        return v;
    }

    private static void put(byte[] h, int pos, String s) {
        for (int i = 0; i < s.length(); i++) h[pos + i] = (byte) s.charAt(i);
    }

    private static void putLe(byte[] h, int pos, int v, int n) {
        for (int i = 0; i < n; i++) h[pos + i] = (byte) (v >> (8 * i));
    }
}
